/*
 * Keeps one PushAmpController and one PushAmpRepository per SDK instance, keyed by instance id, so
 * every caller in the module shares the same objects for an instance. Each getter first reads its
 * map without a lock, and only on a miss locks on the class object, checks again, then creates and
 * stores the object.
 */
package com.moengage.pushamp.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushamp.internal.repository.PushAmpRepository
import com.moengage.pushamp.internal.repository.local.LocalRepositoryImpl
import com.moengage.pushamp.internal.repository.remote.RemoteRepositoryImpl

internal object PushAmpInstanceProvider {

    private val controllers = mutableMapOf<String, PushAmpController>()
    private val repositoryCache = mutableMapOf<String, PushAmpRepository>()

    fun getControllerForInstance(sdkInstance: SdkInstance): PushAmpController {
        // The second lookup inside the lock stops two threads that both missed here from creating
        // and storing two different controllers.
        return controllers[sdkInstance.instanceMeta.instanceId] ?: synchronized(
            PushAmpInstanceProvider::class.java
        ) {
            val controller = controllers[sdkInstance.instanceMeta.instanceId] ?: PushAmpController(sdkInstance)
            controllers[sdkInstance.instanceMeta.instanceId] = controller
            controller
        }
    }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): PushAmpRepository {
        return repositoryCache[sdkInstance.instanceMeta.instanceId] ?: synchronized(
            PushAmpInstanceProvider::class.java
        ) {

            // The context given on the first call for an instance is the one this repository
            // keeps; contexts from later calls are not used.
            val repository = repositoryCache[sdkInstance.instanceMeta.instanceId] ?: PushAmpRepository(
                LocalRepositoryImpl(
                    context = context,
                    dataAccessor = CoreInternalHelper.getDataAccessor(context, sdkInstance),
                    sdkInstance = sdkInstance
                ),
                RemoteRepositoryImpl(sdkInstance = sdkInstance),
                sdkInstance = sdkInstance
            )
            repositoryCache[sdkInstance.instanceMeta.instanceId] = repository

            repository

        }
    }
}
