// Stand-in for the MoEngage SDK: an instance's configuration, as the Builder set it.
package com.moengage.core.internal.model

import com.moengage.core.LogLevel
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.GeofenceConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MiPushConfig
import com.moengage.core.config.NotificationConfig

class InitConfig(val appId: String) {
    var push = PushConfig()
    var rtt = RttConfig()
    var geofence = GeofenceConfig(false)
    var log = LogConfig(LogLevel.INFO, false)
}

class PushConfig {
    var miPush = MiPushConfig("", "", false)
    var fcm = FcmConfig(true)
    var notificationConfig: NotificationConfig? = null
}

class RttConfig {
    var isBackgroundSyncEnabled = true
}
