package com.moengage.rtt.internal.model

import org.json.JSONObject

/**
 * A campaign shown when its trigger event is tracked.
 */
internal data class TriggerCampaign(
    val campaignId: String,
    val triggerEvent: String,
    var notificationPayload: JSONObject?
)
