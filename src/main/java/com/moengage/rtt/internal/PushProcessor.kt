package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.pushbase.internal.PushHelper
import com.moengage.rtt.internal.model.TriggerCampaign

/**
 * Hands a trigger campaign's notification to the push module.
 */
internal class PushProcessor(private val sdkInstance: SdkInstance) {

    private val tag = "RTT_2.1.1_PushProcessor"

    /**
     * Shows the campaign from its stored payload, when the server gave none.
     */
    fun processOfflineNotification(context: Context, campaign: TriggerCampaign) {
        // Takes the same path as a server-given payload.
        showNotificationOrScheduleNotification(context, campaign)
    }

    /**
     * Shows the campaign's notification at once and records the show time for the global delay.
     */
    fun showNotificationOrScheduleNotification(context: Context, campaign: TriggerCampaign) {
        // Without a payload nothing is shown and the last show time is left as it was.
        val payload = campaign.notificationPayload ?: return
        sdkInstance.logger.log { "$tag showNotificationOrScheduleNotification() : $campaign" }
        val pushPayload = mutableMapOf<String, String>()
        // Copies only top-level keys; getString coerces non-string values to text.
        payload.keys().forEach { pushPayload[it] = payload.getString(it) }
        PushHelper.getInstance().handlePushPayload(context, pushPayload)
        // Stored after the hand-off, so the global delay counts from this show.
        RttInstanceProvider.getRepositoryForInstance(context, sdkInstance).storeLastShowTime(currentMillis())
    }
}
