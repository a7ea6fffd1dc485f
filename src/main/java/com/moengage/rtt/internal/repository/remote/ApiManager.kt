package com.moengage.rtt.internal.repository.remote

import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.model.TriggerCampaign
import com.moengage.rtt.internal.model.network.UisData

/**
 * Requests to the MoEngage back end. This build's MoEngage core is a stand-in with no network
 * layer, so every request is refused as disabled.
 */
internal class ApiManager(private val sdkInstance: SdkInstance) {

    /**
     * Both calls always throw, so no campaign or UisData is returned from here.
     */
    fun syncCampaigns(): List<TriggerCampaign> = throw disabled()

    fun fetchUisData(campaign: TriggerCampaign, event: Event): UisData? = throw disabled()

    /**
     * Builds the exception for the caller to throw; the message names the instance.
     */
    private fun disabled() =
        NetworkRequestDisabledException("No MoEngage back end for ${sdkInstance.instanceMeta.instanceId}.")
}
