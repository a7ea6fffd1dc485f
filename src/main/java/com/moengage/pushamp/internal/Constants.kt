/*
 * Fixed strings and the minimum delay between syncs, shared by the push amp sync code.
 */
package com.moengage.pushamp.internal

internal const val MODULE_TAG = "PushAmp_4.1.1_"

/**
 * The minimum delay between two sync request in a session.
 */
internal const val MINIMUM_SYNC_DELAY = 15 * 60 * 1000

internal const val TAG_PUSH_AMP_SERVER_SYNC = "PUSH_AMP_SERVER_SYNC"

internal const val PARAM_LAST_UPDATED = "last_updated"
