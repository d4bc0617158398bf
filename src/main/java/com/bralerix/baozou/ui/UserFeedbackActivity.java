/*
 * Collects feedback text and submits it through the Umeng feedback SDK's default conversation. The
 * back button finishes the screen; submit hides the keyboard, rejects empty trimmed text, clears
 * the field, adds the text as a user reply and syncs. Once the SDK reports the reply sent, a toast
 * shows and the screen closes one second later. If the feedback agent can't be set up, the
 * activity finishes at once.
 */
package com.bralerix.baozou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralerix.baozou.R;
import com.bralerix.baozou.util.SoftInputUtil;
import com.bralerix.baozou.view.BaseActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class UserFeedbackActivity extends BaseActivity {
    /**
     * 短暂休眠时间
     */
    private final int DURATIONTIME = 1000;
    /**
     * 该类实例
     */
    private Activity instance;
    /**
     * 输入框
     */
    private EditText editText;
    private FeedbackAgent feedbackAgent;
    private Conversation defaultConversation;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // menu and send are inherited from BaseActivity; menu serves as back here and send as
            // submit.
            if (v == menu) {
                finish();
            } else if(v == send){
                SoftInputUtil.hideInputMethod(instance);
                sendFeedback();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_feedback);
        super.onCreate(savedInstanceState);
        instance = this;
        initView();
        initData();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.et_helt);
        send.setVisibility(View.VISIBLE);
        menu.setImageResource(R.drawable.icon_back);
        send.setText(R.string.submit);
        title.setText(R.string.user_feedback);
        menu.setOnClickListener(listener);
        send.setOnClickListener(listener);
    }

    private void initData() {
        // On failure the activity closes, leaving defaultConversation null.
        try {
            feedbackAgent = new FeedbackAgent(this);
            defaultConversation = feedbackAgent.getDefaultConversation();
        } catch (Exception e) {
            e.printStackTrace();
            instance.finish();
        }
    }

    /**
     * 发送反馈信息
     */
    private void sendFeedback() {
        String content = editText.getEditableText().toString().trim();
        // Input is trimmed first, so whitespace-only text counts as empty and only shows a
        // reminder.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(instance, R.string.feedback_remind_empty_text, Toast.LENGTH_SHORT).show();
        } else {
            // The field is cleared as soon as the reply is added, before sync confirms it was
            // sent.
            editText.getEditableText().clear();
            defaultConversation.addUserReply(content);
            sync();
        }
    }

    private void sync() {
        Conversation.SyncListener listener = new Conversation.SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
                // Runs on confirmed send: a toast, then the screen closes after DURATIONTIME, 1000
                // ms.
                Toast.makeText(instance, R.string.feedback_sendsuccess_text, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        instance.finish();
                    }
                }, DURATIONTIME);
            }

            @Override
            public void onReceiveDevReply(List<DevReply> replyList) {
            }
        };
        defaultConversation.sync(listener);
    }
}
