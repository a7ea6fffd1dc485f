// Stand-in for the MoEngage SDK: the app's entry point for events and user attributes, which go
// to the default SDK instance (dropped before MoEngage.initialiseDefaultInstance).
package com.moe.pushlibrary

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.SdkInstanceManager

class MoEHelper private constructor(private val context: Context) {

    fun trackEvent(eventName: String, properties: Properties) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        MoEAnalyticsHelper.trackEvent(context, eventName, properties, sdkInstance.instanceMeta.instanceId)
    }

    fun setUserAttribute(attributes: Map<String, Any>) {
        SdkInstanceManager.getDefaultInstance()?.userAttributes?.putAll(attributes)
    }

    companion object {
        /** Holds no state of its own, so each call may hand out a new helper. */
        @JvmStatic
        fun getInstance(context: Context): MoEHelper = MoEHelper(context)
    }
}
