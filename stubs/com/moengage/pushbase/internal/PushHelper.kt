// Stand-in for the MoEngage SDK: shows a MoEngage push as a plain notification (title, text,
// the configured small icon) on the SDK's own channel.
package com.moengage.pushbase.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.moengage.core.PUSH_APP_ID
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.pushbase.MoEPushHelper

private const val CHANNEL_ID = "moe_default_channel"

class PushHelper private constructor() {

    fun handlePushPayload(context: Context, pushPayload: Map<String, String>) {
        if (!MoEPushHelper.getInstance().isFromMoEngagePlatform(pushPayload)) return
        val sdkInstance = pushPayload[PUSH_APP_ID]?.let { SdkInstanceManager.getInstanceForAppId(it) }
            ?: SdkInstanceManager.getDefaultInstance() ?: return
        val notificationConfig = sdkInstance.initConfig.push.notificationConfig
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        builder.setContentTitle(pushPayload["gcm_title"])
            .setContentText(pushPayload["gcm_alert"])
            .setAutoCancel(true)
        if (notificationConfig != null) {
            builder.setSmallIcon(notificationConfig.smallIcon)
        }
        manager.notify((pushPayload[KEY_CAMPAIGN_ID] ?: "").hashCode(), builder.build())
    }

    companion object {
        private val instance = PushHelper()

        @JvmStatic
        fun getInstance(): PushHelper = instance
    }
}
