/*
 * Combines the push amp settings of all SDK instances into one answer. The longest sync interval
 * wins, and the feature counts as on when any instance is enabled and any instance has push amp
 * switched on.
 */
package com.moengage.pushamp.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import kotlin.math.max

/**
 * @return the maximum push amp sync interval from all the instances.
 */
internal fun getBackgroundSyncInterval(sdkInstances: Map<String, SdkInstance>): Long {
    // With no instances the result is 0, meaning no minimum delay before the job runs.
    var maximumInterval: Long = 0
    for (instance in sdkInstances.values) {
        // For example, intervals of 900000 and 3600000 give 3600000.
        maximumInterval = max(maximumInterval, instance.remoteConfig.pushConfig.pushAmpSyncInterval)
    }
    return maximumInterval
}

/**
 * @return true if push amp is enabled for at least one instance and
 * SDK state is enabled.
 */
internal fun isFeatureEnabledForAnyInstance(context: Context, sdkInstances: Map<String, SdkInstance>): Boolean {
    val isSdkEnabled = CoreUtils.isAnyInstanceEnabled(context, sdkInstances)
    var isFeatureEnabled = false
    for (instance in sdkInstances.values) {
        // `or` on Booleans does not short-circuit, so every instance is read, and one true keeps
        // the result true.
        isFeatureEnabled = isFeatureEnabled or instance.remoteConfig.moduleStatus.isPushAmpEnabled
    }
    // Both conditions are evaluated over all instances independently, so they may be satisfied by
    // different instances.
    return isSdkEnabled && isFeatureEnabled
}
