package com.moengage.mi.listener

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * The callback for any push or interaction event received by the application but it is not sent by MoEngage Platform.
 */
interface NonMoEngagePushListener {

    /**
     * Called when a notification is clicked and the push is not from MoEngage.
     *
     * @param context Application context
     * @param message Payload of the clicked push.
     */
    fun onNotificationClicked(context: Context, message: MiPushMessage)

    /**
     * Called when a pass through push is received and the push is not from MoEngage.
     *
     * @param context Application context
     * @param message Payload of the received pass through push.
     */
    fun onPassThroughPushReceived(context: Context, message: MiPushMessage)
}
