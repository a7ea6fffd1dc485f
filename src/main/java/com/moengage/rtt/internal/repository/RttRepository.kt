/*
 * Joins the remote repository, the preferences store and the in-memory cache of one SDK instance.
 * syncCampaigns fills the cache from the remote side, getCampaignToShow then searches that cached
 * list, and getCampaignPayload asks the remote side about the chosen campaign; show times and the
 * delay pass straight through to preferences.
 */
package com.moengage.rtt.internal.repository

import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.model.TriggerCampaign
import com.moengage.rtt.internal.model.network.UisData
import com.moengage.rtt.internal.repository.local.LocalRepositoryImpl
import com.moengage.rtt.internal.repository.remote.RemoteRepositoryImpl

internal class RttRepository(
    private val remoteRepository: RemoteRepositoryImpl,
    private val localRepository: LocalRepositoryImpl,
    private val cache: RttCache,
    private val sdkInstance: SdkInstance
) {
    private val tag = "RTT_2.1.1_RttRepository"

    fun getLastShowTime(): Long = localRepository.getLastShowTime()

    fun storeLastShowTime(time: Long) = localRepository.storeLastShowTime(time)

    fun getGlobalDelay(): Long = localRepository.getGlobalDelay()

    fun getCache(): RttCache = cache

    /**
     * The first cached campaign whose trigger event equals the event name wins, so with duplicates
     * the earlier one is returned; no match gives null.
     */
    fun getCampaignToShow(event: Event): TriggerCampaign? =
        cache.campaigns.firstOrNull { it.triggerEvent == event.name }

    fun getCampaignPayload(campaign: TriggerCampaign, event: Event): UisData? =
        remoteRepository.fetchUisData(campaign, event)

    fun syncCampaigns() {
        sdkInstance.logger.log { "$tag syncCampaigns() : " }
        // The list is swapped in one assignment; if the remote call throws, the assignment never
        // runs and the previous list stays cached.
        cache.campaigns = remoteRepository.syncCampaigns()
    }
}
