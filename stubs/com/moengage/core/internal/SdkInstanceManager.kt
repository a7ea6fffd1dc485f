// Stand-in for the MoEngage SDK: the SDK instances of the process, by app id.
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object SdkInstanceManager {
    private val instances = LinkedHashMap<String, SdkInstance>()
    private var defaultInstance: SdkInstance? = null

    /** Replaces an instance with the same app id. */
    @Synchronized
    fun addInstance(sdkInstance: SdkInstance) {
        instances[sdkInstance.instanceMeta.instanceId] = sdkInstance
        if (sdkInstance.instanceMeta.isDefaultInstance) defaultInstance = sdkInstance
    }

    @Synchronized
    fun getDefaultInstance(): SdkInstance? = defaultInstance

    @Synchronized
    fun getInstanceForAppId(appId: String): SdkInstance? = instances[appId]

    @Synchronized
    fun getAllInstances(): Map<String, SdkInstance> = LinkedHashMap(instances)
}
