/*
 * Passes campaign sync and segment lookups straight to ApiManager; any exception it throws reaches
 * the caller unchanged, which for syncCampaigns is RttController's catch.
 */
package com.moengage.rtt.internal.repository.remote

import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.model.TriggerCampaign
import com.moengage.rtt.internal.model.network.UisData

internal class RemoteRepositoryImpl(
    private val sdkInstance: SdkInstance,
    private val apiManager: ApiManager
) {
    fun syncCampaigns(): List<TriggerCampaign> = apiManager.syncCampaigns()

    fun fetchUisData(campaign: TriggerCampaign, event: Event): UisData? =
        apiManager.fetchUisData(campaign, event)
}
