package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.SdkInstance

/**
 * Per-instance entry point of the background sync of trigger campaigns.
 */
internal class RttController(private val sdkInstance: SdkInstance) {

    private val tag = "RTT_2.1.1_RttController"

    /**
     * Catches every failure, so the sync latch in BackgroundSyncManager always counts down.
     */
    fun onBackgroundSync(context: Context) {
        try {
            sdkInstance.logger.log { "$tag onBackgroundSync() : " }
            // Any failure here, including a disabled request, is caught below.
            RttInstanceProvider.getRepositoryForInstance(context, sdkInstance).syncCampaigns()
        } catch (e: Exception) {
            // ApiManager always throws this, so it gets a short error line without the stack
            // trace.
            if (e is NetworkRequestDisabledException)
                sdkInstance.logger.log(LogLevel.ERROR) { "$tag onBackgroundSync() : Account or SDK Disabled." }
            else sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onBackgroundSync() : " }
        }
    }
}
