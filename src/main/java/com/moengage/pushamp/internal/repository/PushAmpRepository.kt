/*
 * Pairs the stored last sync time with the remote fetch. Each fetch asks for campaigns since that
 * time, then moves the stored time to now.
 */
package com.moengage.pushamp.internal.repository

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.pushamp.internal.MODULE_TAG
import com.moengage.pushamp.internal.model.SyncResponse
import com.moengage.pushamp.internal.repository.local.LocalRepositoryImpl
import com.moengage.pushamp.internal.repository.remote.RemoteRepositoryImpl

internal class PushAmpRepository(
    private val localRepository: LocalRepositoryImpl,
    private val remoteRepository: RemoteRepositoryImpl,
    private val sdkInstance: SdkInstance
) {
    private val tag = MODULE_TAG + "PushAmpRepository"

    fun getLastSyncTime(): Long = localRepository.getLastSyncTime()

    /**
     * Fetches the campaigns changed since the last sync; the sync time is stored only after a
     * successful fetch.
     */
    fun fetchCampaigns(isFromAppOpen: Boolean): SyncResponse {
        sdkInstance.logger.log { "$tag fetchCampaigns() : " }
        // On the first sync the stored time is 0, because that is LocalRepositoryImpl's default.
        val response = remoteRepository.fetchCampaigns(localRepository.getLastSyncTime(), isFromAppOpen)
        // Reached only if the fetch returned. A thrown exception skips this line, so the next
        // fetch asks again from the old time.
        localRepository.storeLastSyncTime(currentMillis())
        return response
    }
}
