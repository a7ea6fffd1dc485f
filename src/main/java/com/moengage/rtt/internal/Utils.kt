package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.isAnyInstanceEnabled
import kotlin.math.max

/*
 * Method to determine if real time triggers background sync is enabled for all instances.
 * @param sdkInstances Map<String , SdkInstance>  The map containing all SDK instances enabled
 * in the SDK
 */
internal fun isBackgroundDataSyncEnabled(sdkInstances: Map<String, SdkInstance>): Boolean {
    // Starts true, so an empty map counts as enabled. One instance with sync off disables it for
    // all.
    var isEnabled = true
    for (instance in sdkInstances.values) {
        isEnabled = isEnabled and instance.initConfig.rtt.isBackgroundSyncEnabled
        if (!isEnabled) {
            break
        }
    }
    return isEnabled
}

/**
 * Method to fetch the highest sync interval configured for any instances.
 * @param sdkInstances The map containing all SDK instances enabled in the SDK
 */
internal fun getBackgroundSyncInterval(sdkInstances: Map<String, SdkInstance>): Long {
    // Takes the maximum interval, and an empty map yields 0. For example, 900000 and 3600000 give
    // 3600000.
    var minimumDelayDuration = 0L
    for (instance in sdkInstances.values) {
        minimumDelayDuration =
            max(minimumDelayDuration, instance.remoteConfig.rttConfig.syncInterval)
    }
    return minimumDelayDuration
}

/**
 * Method to determine if real time triggers feature is enabled for any instances
 * for the app.
 *
 * @param sdkInstances The Map of instances configured for the SDK.
 */
internal fun isFeatureEnabledForAnyInstance(
    context: Context, sdkInstances: Map<String, SdkInstance>
): Boolean {

    // Needs some instance enabled and RTT on in at least one instance's remote config. An empty
    // map gives false.
    val isAnyInstanceEnabled: Boolean = isAnyInstanceEnabled(context, sdkInstances)
    var isRttEnabled = false
    for (instance in sdkInstances.values) {
        isRttEnabled = isRttEnabled or instance.remoteConfig.moduleStatus.isRttEnabled
    }
    return isAnyInstanceEnabled && isRttEnabled
}
