/** Stand-in for the Umeng feedback SDK's Reply: one message in a feedback conversation. */
package com.umeng.fb.model;

public class Reply {

    private final String content;

    public Reply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
