/*
 * Hands out one RttController and one RttRepository for each SDK instance, keyed by instance id.
 * An object is built on the first request for an id and returned unchanged on later requests. Both
 * getters follow the same sequence: an unlocked lookup, then a second lookup and creation while
 * holding the lock on the class object.
 */
package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.repository.RttCache
import com.moengage.rtt.internal.repository.RttRepository
import com.moengage.rtt.internal.repository.local.LocalRepositoryImpl
import com.moengage.rtt.internal.repository.remote.ApiManager
import com.moengage.rtt.internal.repository.remote.RemoteRepositoryImpl

/**
 * Internal routing class responsible for providing instance related classes.
 *
 */
internal object RttInstanceProvider {
    /**
     * Entries are never removed here, so each id keeps the first controller created for it for the
     * life of the process.
     */
    private val controllerCache: MutableMap<String, RttController> = LinkedHashMap()
    private val repositoryCache: MutableMap<String, RttRepository> = LinkedHashMap()

    /**
     * Provides {@link RttController} for the passed SdkInstance.
     *
     * @param sdkInstance Valid instance
     * @return RttController for the passed instance.
     */
    fun getControllerForInstance(sdkInstance: SdkInstance): RttController {
        // When this lookup misses, the check is repeated under the lock so that two callers racing
        // for the same id share one controller.
        val controller: RttController? = controllerCache[sdkInstance.instanceMeta.instanceId]
        if (controller != null) return controller

        synchronized(RttInstanceProvider::class.java) {
            val controller: RttController? = controllerCache[sdkInstance.instanceMeta.instanceId]
            if (controller != null) return controller
            return RttController(sdkInstance).also {
                controllerCache[sdkInstance.instanceMeta.instanceId] = it
            }
        }
    }

    /**
     * Provides {@link RttRepository} for the passed SdkInstance.
     *
     * @param sdkInstance Valid instance
     * @return RttRepository for the passed instance.
     */
    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): RttRepository {
        val repository: RttRepository? = repositoryCache[sdkInstance.instanceMeta.instanceId]
        if (repository != null) return repository

        synchronized(RttInstanceProvider::class.java) {
            val repository: RttRepository? = repositoryCache[sdkInstance.instanceMeta.instanceId]
            if (repository != null) return repository
            // Each repository gets its own empty RttCache. The local repository keeps the context
            // from the first call for an id, and later calls' contexts are not used.
            return RttRepository(
                RemoteRepositoryImpl(sdkInstance, ApiManager(sdkInstance)),
                LocalRepositoryImpl(
                    context,
                    CoreInternalHelper.getDataAccessor(context, sdkInstance),
                    sdkInstance
                ),
                RttCache(),
                sdkInstance
            ).also {
                repositoryCache[sdkInstance.instanceMeta.instanceId] = it
            }
        }
    }


}
