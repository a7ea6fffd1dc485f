package com.moengage.pushamp.internal.model

/**
 * Campaigns of a sync, each a push payload.
 */
internal class SyncResponse(val campaigns: List<Map<String, String>>)
