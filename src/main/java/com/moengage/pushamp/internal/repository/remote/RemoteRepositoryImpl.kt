package com.moengage.pushamp.internal.repository.remote

import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushamp.internal.model.SyncResponse

/**
 * Campaign fetches from the MoEngage back end. This build's MoEngage core is a stand-in with no
 * network layer, so every request is refused as disabled.
 */
internal class RemoteRepositoryImpl(private val sdkInstance: SdkInstance) {

    /**
     * Always throws NetworkRequestDisabledException, so PushAmpRepository never stores a new sync
     * time.
     */
    fun fetchCampaigns(lastSyncTime: Long, isFromAppOpen: Boolean): SyncResponse {
        throw NetworkRequestDisabledException("No MoEngage back end for ${sdkInstance.instanceMeta.instanceId}.")
    }
}
