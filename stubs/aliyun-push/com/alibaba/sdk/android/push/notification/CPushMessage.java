// Stand-in for the Aliyun (EMAS) push SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no push service is reached; account calls report failure (not available) and no message arrives.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private String messageId;
    private String title;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
