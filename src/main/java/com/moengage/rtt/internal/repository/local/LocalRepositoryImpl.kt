/*
 * Reads and writes real-time trigger values in the instance's preferences through its
 * DataAccessor.
 */
package com.moengage.rtt.internal.repository.local

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.DataAccessor

private const val KEY_LAST_SHOW_TIME = "MOE_RTT_LAST_SHOW_TIME"
private const val KEY_GLOBAL_DELAY = "MOE_RTT_GLOBAL_DELAY"

/**
 * Real-time trigger state, in the instance's preferences.
 */
internal class LocalRepositoryImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) {
    /**
     * Returns 0 until a show time has been stored.
     */
    fun getLastShowTime(): Long = dataAccessor.preference.getLong(KEY_LAST_SHOW_TIME, 0)

    fun storeLastShowTime(time: Long) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure.
        dataAccessor.preference.edit().putLong(KEY_LAST_SHOW_TIME, time).apply()
    }

    /**
     * Returns 0 when no delay has been stored.
     */
    fun getGlobalDelay(): Long = dataAccessor.preference.getLong(KEY_GLOBAL_DELAY, 0)
}
