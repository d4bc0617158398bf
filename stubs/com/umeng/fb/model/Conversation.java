/**
 * Stand-in for the Umeng feedback SDK's Conversation: instead of the feedback server, sync()
 * appends the queued replies, one line each, to umeng_feedback.txt in the app's files directory.
 */
package com.umeng.fb.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }

    private final Context context;
    private final List<Reply> queue = new ArrayList<>();

    public Conversation(Context context) {
        this.context = context;
    }

    public void addUserReply(String content) {
        queue.add(new Reply(content));
    }

    /**
     * No developer replies are ever received here, unlike the Umeng SDK, which fetches them from
     * its server.
     */
    public void sync(SyncListener listener) {
        File file = new File(context.getFilesDir(), "umeng_feedback.txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (Reply reply : queue) {
                writer.write(reply.getContent() + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        List<Reply> sent = new ArrayList<>(queue);
        queue.clear();
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<DevReply>());
    }
}
