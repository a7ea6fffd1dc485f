/*
 * Passes a Mi push message that did not come from MoEngage to every registered
 * NonMoEngagePushListener. Each callback is posted to the main thread as its own task.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.mi.listener.NonMoEngagePushListener
import com.xiaomi.mipush.sdk.MiPushMessage

private const val tag = "${MODULE_TAG}NotifyHelper"

internal fun notifyNonMoEngagePush(
    context: Context,
    miPushMessage: MiPushMessage,
    notifyType: NotifyType
) {
    // There is one post per listener, so an exception thrown by one listener is caught and logged
    // inside its own task and does not stop the other listeners.
    MiPushCache.nonMoEngagePushListeners.forEach { listener: NonMoEngagePushListener ->
        GlobalResources.mainThread.post {
            try {
                when (notifyType) {
                    NotifyType.NOTIFICATION_CLICK ->
                        listener.onNotificationClicked(context, miPushMessage)

                    NotifyType.PASS_THROUGH_MESSAGE ->
                        listener.onPassThroughPushReceived(context, miPushMessage)
                }
            } catch (e: Exception) {
                Logger.print(LogLevel.ERROR, e) {
                    "$tag notifyNonMoEngagePush() : "
                }
            }
        }
    }
}
