// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the SDK itself: the message type
// with the one member the code reads.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    /**
     * Always null here; the SDK returns the pushed content.
     */
    public String getContent() {
        return content;
    }
}
