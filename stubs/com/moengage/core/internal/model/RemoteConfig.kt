// Stand-in for the MoEngage SDK: the settings the MoEngage back end would send. There is no back
// end here, so an instance keeps these defaults.
package com.moengage.core.internal.model

/** 15 minutes, in milliseconds. */
private const val DEFAULT_SYNC_INTERVAL = 15 * 60 * 1000L

/** In seconds. */
private const val DEFAULT_TOKEN_RETRY_INTERVAL = 20L

class RemoteConfig {
    val moduleStatus = ModuleStatus()
    val pushConfig = RemotePushConfig()
    val rttConfig = RemoteRttConfig()
}

class ModuleStatus {
    var isMiPushEnabled = true
    var isPushAmpEnabled = true
    var isRttEnabled = true
}

class RemotePushConfig {
    var pushAmpSyncInterval = DEFAULT_SYNC_INTERVAL
    var tokenRetryInterval = DEFAULT_TOKEN_RETRY_INTERVAL
}

class RemoteRttConfig {
    var syncInterval = DEFAULT_SYNC_INTERVAL
}
