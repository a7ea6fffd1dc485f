package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.rtt.internal.model.TriggerCampaign
import com.moengage.rtt.internal.model.network.UisData

/**
 * Class responsible for processing all the events to determine if any trigger notification
 * needs to be shown.
 *
 */
internal class EventProcessor(private val sdkInstance: SdkInstance) {

    private val tag = "RTT_2.1.1_EventProcessor"

    /**
     * Method to process event that has come into SDK's life cycle.
     * @param context The context to perform any action on it.
     * @param event The event to processed
     */
    fun processEvent(context: Context, event: Event) {
        try {
            sdkInstance.logger.log { "$tag processEvent() : event: ${event.name}" }
            // The repository is cached per instance, so successive events share the same RttCache.
            val repository = RttInstanceProvider.getRepositoryForInstance(context, sdkInstance)

            val evaluator = Evaluator(sdkInstance.logger)
            // Gate on the last show time and the global delay before any trigger or campaign
            // lookup.
            if (!evaluator.shouldShowTrigger(
                    repository.getLastShowTime(),
                    repository.getGlobalDelay(),
                    currentMillis()
                )
            ) {
                return
            }
            sdkInstance.logger.log {
                tag + " processEvent() : Trigger Events: " + repository.getCache()
                    .getTriggerEvents()
            }
            // Only events listed in the cached trigger events go on to campaign selection.
            if (!evaluator.isRttEvent(repository.getCache().getTriggerEvents(), event.name)) return

            // Without an eligible campaign for this event, processing ends here.
            val campaign: TriggerCampaign = repository.getCampaignToShow(event) ?: return
            sdkInstance.logger.log {
                "$tag processEvent() : Eligible campaign $campaign"
            }
            val campaignPayload: UisData? = repository.getCampaignPayload(campaign, event)
            if (campaignPayload == null) {
                PushProcessor(sdkInstance)
                    .processOfflineNotification(context, campaign) //Here the campaign will be shown if nothing came from
                //the server and payload is fully generated from local.
                return
            }
            // Both the segment match and the server's show flag must hold; otherwise nothing is
            // shown.
            if (campaignPayload.isUserInSegment && campaignPayload.shouldShowNotification) {
                val json = campaignPayload.notificationPayload
                // A missing or empty notification JSON is dropped rather than shown.
                if (json == null || json.length() == 0) return
                campaign.notificationPayload = campaignPayload.notificationPayload
                PushProcessor(sdkInstance).showNotificationOrScheduleNotification(context, campaign)
            }
        } catch (e: Exception) {
            // A disabled account or SDK is logged without the exception; other failures are logged
            // with it.
            if (e is NetworkRequestDisabledException)
                sdkInstance.logger.log(
                    LogLevel.ERROR
                ) { "$tag processEvent() : Account or SDK Disabled." }
            else sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag processEvent() : " }
        }
    }
}
