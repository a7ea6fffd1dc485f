// Stand-in for the MoEngage SDK: whether an activity of the app is started, set by LifecycleManager.
package com.moengage.core.internal.global

object GlobalState {
    @Volatile
    var isForeground = false
}
