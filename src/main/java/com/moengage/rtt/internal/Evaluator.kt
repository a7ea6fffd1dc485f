package com.moengage.rtt.internal

import com.moengage.core.internal.logger.Logger

/**
 * The checks that decide whether an event may show a trigger campaign.
 */
internal class Evaluator(private val logger: Logger) {

    private val tag = "RTT_2.1.1_Evaluator"

    /**
     * True once the global delay has passed since the last trigger was shown.
     */
    fun shouldShowTrigger(lastShowTime: Long, globalDelay: Long, currentTime: Long): Boolean {
        logger.log {
            "$tag shouldShowTrigger() : lastShowTime: $lastShowTime, globalDelay: $globalDelay, currentTime: $currentTime"
        }
        // Strict comparison: with lastShowTime 1000 and globalDelay 500, a trigger is allowed from
        // 1501, not at 1500.
        return lastShowTime + globalDelay < currentTime
    }

    /**
     * Exact, case-sensitive match on the event name.
     */
    fun isRttEvent(triggerEvents: Set<String>, eventName: String): Boolean =
        triggerEvents.contains(eventName)
}
