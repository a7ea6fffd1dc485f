/*
 * Lazily creates per-instance objects and caches them by instanceId, so later calls for the same
 * instance return the identical object.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance

/**
 * One controller and one repository per instance id, for the process lifetime.
 */
internal object MiPushInstanceProvider {

    private val controllerCache = mutableMapOf<String, MiPushController>()
    private val repositoryCache = mutableMapOf<String, MiPushRepository>()

    fun getControllerForInstance(sdkInstance: SdkInstance): MiPushController {
        // Both getters lock the same class object. The check-then-create in getOrPut therefore
        // cannot run twice for one id, and the plain maps are never touched concurrently.
        return synchronized(MiPushInstanceProvider::class.java) {
            controllerCache.getOrPut(sdkInstance.instanceMeta.instanceId) { MiPushController(sdkInstance) }
        }
    }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): MiPushRepository {
        return synchronized(MiPushInstanceProvider::class.java) {
            // Only the first call's context is kept for an id; contexts passed on later calls are
            // ignored.
            repositoryCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
                MiPushRepository(context, sdkInstance)
            }
        }
    }
}
