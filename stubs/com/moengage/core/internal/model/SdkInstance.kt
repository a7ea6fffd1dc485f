// Stand-in for the MoEngage SDK: one SDK instance (one MoEngage app id). Tracked events, user
// attributes and the app status are kept on it for the process.
package com.moengage.core.internal.model

import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger
import com.moengage.core.model.AppStatus
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: InitConfig,
    val remoteConfig: RemoteConfig
) {
    val logger = Logger("MoEngage_${instanceMeta.instanceId}", initConfig.log)
    val taskHandler = TaskHandler(logger)

    @Volatile
    var sdkStatus = SdkStatus(true)

    val events: MutableList<Event> = Collections.synchronizedList(ArrayList())
    val userAttributes: MutableMap<String, Any> = ConcurrentHashMap()

    @Volatile
    var appStatus: AppStatus? = null
}

class InstanceMeta(val instanceId: String, val isDefaultInstance: Boolean)
