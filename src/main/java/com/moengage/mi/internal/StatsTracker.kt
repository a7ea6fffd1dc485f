package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.pushbase.MoEPushHelper
import com.moengage.pushbase.internal.addAttributesToProperties
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject

/**
 * Tracking of push delivery statistics.
 */

private const val TAG = "${MODULE_TAG}StatsTracker"

/**
 * This lets the SDK track the event of delivery of push notification. The method does not verify
 * whether the tokens have been registered or not.
 *
 * Extraction of push payload and parsing is an expensive operation. Hence the work has been
 * delegated to a separate thread.
 *
 * @param context Android specific object to access system resources, shared preferences
 * @param message Push payload received from Mi Push
 */
internal fun logNotificationReceived(
    context: Context,
    message: MiPushMessage
) {
    // This also catches a failure to hand the work to the executor, so this call never throws.
    try {
        Logger.print { "$TAG logNotificationReceived() : " }
        // Generally used for tracking, this would be best handled on a separate thread.
        GlobalResources.executor.execute {
            trackNotificationReceived(context, message)
        }
    } catch (e: Exception) {
        Logger.print(LogLevel.ERROR, e) { "$TAG logNotificationReceived() : " }
    }
}

/**
 * Tracks the delivery event for a push coming from the MoEngage platform.
 *
 * @param context Android specific object to access system resources, shared preferences
 * @param message Push payload received from Mi Push
 */
private fun trackNotificationReceived(
    context: Context,
    message: MiPushMessage
) {
    try {
        // Null or blank content means there is nothing to track.
        val payload = message.content ?: return
        if (payload.isBlank()) return

        // Content that is not valid JSON throws here and is swallowed by the catch below, so no
        // event is sent.
        val pushPayload = JSONObject(payload)

        val pushBundle = CoreUtils.jsonToBundle(pushPayload)
        // Pushes from other senders are not tracked.
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(pushBundle).not()) {
            return
        }

        // Without an app id and an instance for that id, there is nowhere to record the event.
        val appId = MoECoreHelper.getInstanceIdentifierFromBundle(pushBundle) ?: return
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        // A missing key gives an empty string, which the check below rejects.
        val moeCampaignId = pushBundle.getString("gcm_campaign_id", "") ?: ""

        if (moeCampaignId.isBlank()) {
            return
        }
        val properties = Properties().apply {
            // The delivery is tracked as a non-interactive event.
            setNonInteractive()
            addAttribute("gcm_campaign_id", moeCampaignId)
        }

        // Copies attributes from the push bundle into the event for this instance.
        addAttributesToProperties(pushBundle, properties, sdkInstance)

        MoEAnalyticsHelper.trackEvent(
            context,
            "MOE_NOTIFICATION_RECEIVED_PA_PLUS",
            properties,
            appId
        )
    } catch (e: Exception) {
        Logger.print(LogLevel.ERROR, e) { "$TAG trackNotificationReceived() : " }
    }
}
