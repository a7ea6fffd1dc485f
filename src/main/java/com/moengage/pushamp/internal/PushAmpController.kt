package com.moengage.pushamp.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance

/**
 * Per-instance state of Push Amp and its background sync.
 */
internal class PushAmpController(private val sdkInstance: SdkInstance) {

    /**
     * Set by CampaignHandler after a successful fetch in this session.
     */
    var hasSyncedInSession = false

    /**
     * Called from the background sync job. CampaignHandler catches every failure, so this never
     * throws and the sync latch always counts down.
     */
    fun onBackgroundSync(context: Context) {
        // A fresh CampaignHandler is built on each sync; only sdkInstance carries over.
        CampaignHandler(sdkInstance).fetchAndShowCampaigns(context, false)
    }
}
