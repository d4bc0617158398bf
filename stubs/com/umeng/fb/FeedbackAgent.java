/** Stand-in for the Umeng feedback SDK's FeedbackAgent: gives the app's one feedback conversation. */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private final Conversation conversation;

    public FeedbackAgent(Context context) {
        conversation = new Conversation(context);
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }
}
