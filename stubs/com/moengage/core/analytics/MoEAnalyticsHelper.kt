// Stand-in for the MoEngage SDK: events and the app status, kept on the SDK instance.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.Event
import com.moengage.core.model.AppStatus

object MoEAnalyticsHelper {

    fun setAppStatus(context: Context, status: AppStatus) {
        SdkInstanceManager.getDefaultInstance()?.appStatus = status
    }

    /** Dropped when no instance has this app id, as the SDK does before it is initialised. */
    fun trackEvent(context: Context, eventName: String, properties: Properties, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        sdkInstance.events.add(Event(eventName, LinkedHashMap(properties.attributes), properties.isInteractive))
        sdkInstance.logger.log { "MoEAnalyticsHelper trackEvent() : $eventName ${properties.attributes}" }
    }
}
