package com.moengage.pushamp.internal

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.pushamp.internal.repository.PushAmpRepository
import com.moengage.pushbase.internal.PushHelper

/**
 * This class is the gateway to fetch and show campaigns.
 */
internal class CampaignHandler(private val sdkInstance: SdkInstance) {

    private val tag = MODULE_TAG + "CampaignHandler"

    /**
     * This method checks and sends a sync request to MoEngage Server if required and shows the success response
     *
     * @param context Application context
     * @param hasSyncedInSession Whether a sync is already done in this session
     * @param fromAppOpen If the request is from an app open event
     */
    fun fetchAndShowCampaignsIfRequired(
        context: Context,
        hasSyncedInSession: Boolean,
        fromAppOpen: Boolean
    ) {
        try {
            val repository: PushAmpRepository = PushAmpInstanceProvider
                .getRepositoryForInstance(context, sdkInstance)

            // A repeat sync in the same session is skipped when the last sync was under 15 minutes
            // ago. The first sync of a session always goes through.
            if (hasSyncedInSession && repository.getLastSyncTime() + MINIMUM_SYNC_DELAY > currentMillis()
            ) {
                return
            }

            // Post to task processor
            val task = Job(TAG_PUSH_AMP_SERVER_SYNC, true) {
                fetchAndShowCampaigns(context, fromAppOpen)
            }
            sdkInstance.taskHandler.execute(task)
        } catch (exception: Exception) {
            sdkInstance.logger.log(1, exception) { "$tag fetchAndShowCampaignsIfRequired() " }
        }
    }

    /**
     * This method sends a sync request to MoEngage Server and shows the success response
     *
     * @param context Application context
     * @param fromAppOpen If the request is from an app open event
     */
    fun fetchAndShowCampaigns(context: Context, fromAppOpen: Boolean) {
        try {
            sdkInstance.logger.log { "$tag fetchAndShowMessages() : " }

            val syncResponse = PushAmpInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                .fetchCampaigns(fromAppOpen)
            showCampaigns(context, syncResponse.campaigns)

            // Set only after a successful fetch and display, so a failed attempt is not throttled
            // by the session check.
            PushAmpInstanceProvider.getControllerForInstance(sdkInstance).hasSyncedInSession = true
        } catch (exception: Exception) {
            // Disabled account or SDK is an expected state, logged without the stack trace.
            when (exception) {
                is NetworkRequestDisabledException -> sdkInstance.logger.log(1) { "$tag fetchAndShowCampaigns() : Account or SDK Disabled." }
                else -> sdkInstance.logger.log(1, exception) { "$tag fetchAndShowCampaigns() " }
            }
        }
    }

    /**
     * Passes each campaign payload to the push module for display.
     *
     * @param context Application context
     * @param campaigns Campaigns to be shown
     */
    private fun showCampaigns(context: Context, campaigns: List<Map<String, String>>) {
        sdkInstance.logger.log { "$tag showCampaigns() : " }
        for (campaign in campaigns) {
            sdkInstance.logger.log { "$tag showCampaigns(): $campaign" }
            // Each campaign goes through the regular push pipeline as if it were a received push
            // payload.
            PushHelper.getInstance().handlePushPayload(context, campaign)
        }
    }
}
