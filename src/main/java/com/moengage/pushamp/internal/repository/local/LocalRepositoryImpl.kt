/*
 * Keeps one millisecond timestamp under a fixed key, read back with a default of 0.
 */
package com.moengage.pushamp.internal.repository.local

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.DataAccessor

private const val KEY_LAST_SYNC_TIME = "MOE_LAST_PUSH_AMP_SYNC_TIME"

/**
 * Push Amp's stored state, in the instance's preferences.
 */
internal class LocalRepositoryImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) {
    /**
     * Returns 0 when nothing is stored, and PushAmpRepository passes that as the first since-time.
     */
    fun getLastSyncTime(): Long = dataAccessor.preference.getLong(KEY_LAST_SYNC_TIME, 0)

    fun storeLastSyncTime(time: Long) {
        dataAccessor.preference.edit().putLong(KEY_LAST_SYNC_TIME, time).apply()
    }
}
