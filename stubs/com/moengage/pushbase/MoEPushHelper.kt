// Stand-in for the MoEngage SDK: push payload checks and the delivery and click events.
package com.moengage.pushbase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.pushbase.internal.KEY_CAMPAIGN_ID
import com.moengage.pushbase.internal.addAttributesToProperties

/** A MoEngage push names its sender under this key. */
private const val KEY_PUSH_FROM = "push_from"
private const val PUSH_FROM_MOENGAGE = "moengage"

class MoEPushHelper private constructor() {

    fun isFromMoEngagePlatform(pushPayload: Map<String, String>): Boolean =
        pushPayload[KEY_PUSH_FROM] == PUSH_FROM_MOENGAGE

    fun isFromMoEngagePlatform(pushPayload: Bundle): Boolean =
        pushPayload.getString(KEY_PUSH_FROM) == PUSH_FROM_MOENGAGE

    fun logNotificationReceived(context: Context, pushPayload: Map<String, String>) {
        val bundle = Bundle()
        pushPayload.forEach { (key, value) -> bundle.putString(key, value) }
        trackPushEvent(context, "NOTIFICATION_RECEIVED_MOE", bundle)
    }

    fun logNotificationClick(context: Context, intent: Intent) {
        trackPushEvent(context, "NOTIFICATION_CLICKED_MOE", intent.extras ?: return)
    }

    /** Tracked on the instance the payload names, else on the default one; other pushes are ignored. */
    private fun trackPushEvent(context: Context, eventName: String, pushPayload: Bundle) {
        if (!isFromMoEngagePlatform(pushPayload)) return
        val sdkInstance = MoECoreHelper.getInstanceIdentifierFromBundle(pushPayload)
            ?.let { SdkInstanceManager.getInstanceForAppId(it) }
            ?: SdkInstanceManager.getDefaultInstance() ?: return
        val properties = Properties().addAttribute(KEY_CAMPAIGN_ID, pushPayload.getString(KEY_CAMPAIGN_ID))
        addAttributesToProperties(pushPayload, properties, sdkInstance)
        MoEAnalyticsHelper.trackEvent(context, eventName, properties, sdkInstance.instanceMeta.instanceId)
    }

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = instance
    }
}
