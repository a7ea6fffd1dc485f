// Stand-in for the MoEngage SDK: push helpers the add-on modules call.
package com.moengage.pushbase.internal

import android.os.Bundle
import com.moengage.core.LogLevel
import com.moengage.core.Properties
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushbase.listener.TokenAvailableListener
import com.moengage.pushbase.model.PushService
import org.json.JSONException
import org.json.JSONObject

const val KEY_CAMPAIGN_ID = "gcm_campaign_id"

/** Campaign attributes travel in the payload as one JSON object under this key. */
private const val KEY_CAMPAIGN_ATTRIBUTES = "moe_cid_attr"

private const val DEFAULT_RETRY_INTERVAL = 20L

fun addAttributesToProperties(pushPayload: Bundle, properties: Properties, sdkInstance: SdkInstance) {
    val attributes = pushPayload.getString(KEY_CAMPAIGN_ATTRIBUTES) ?: return
    try {
        val json = JSONObject(attributes)
        json.keys().forEach { properties.addAttribute(it, json.getString(it)) }
    } catch (e: JSONException) {
        sdkInstance.logger.log(LogLevel.ERROR, e) { "addAttributesToProperties() : " }
    }
}

/** The longest token retry interval of the instances, in seconds. */
fun Map<String, SdkInstance>.getRetryInterval(): Long =
    values.maxOfOrNull { it.remoteConfig.pushConfig.tokenRetryInterval } ?: DEFAULT_RETRY_INTERVAL

fun notifyTokenAvailable(token: String, pushService: PushService, listeners: Set<TokenAvailableListener>) {
    listeners.forEach { listener ->
        GlobalResources.mainThread.post { listener.onTokenAvailable(token, pushService) }
    }
}
