package com.moengage.rtt.internal.repository

import com.moengage.rtt.internal.model.TriggerCampaign

/**
 * The synced trigger campaigns of an instance, in memory.
 */
internal class RttCache {

    /**
     * Replaced as a whole by syncCampaigns; Volatile makes the new list visible to other threads.
     */
    @Volatile
    var campaigns: List<TriggerCampaign> = emptyList()

    fun getTriggerEvents(): Set<String> = campaigns.map { it.triggerEvent }.toSet()
}
