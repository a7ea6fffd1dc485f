package com.moengage.rtt.internal.model.network

import org.json.JSONObject

/**
 * The server's answer for one campaign and event: whether to show it, and the notification.
 */
internal class UisData(
    val isUserInSegment: Boolean,
    val shouldShowNotification: Boolean,
    val notificationPayload: JSONObject?
)
