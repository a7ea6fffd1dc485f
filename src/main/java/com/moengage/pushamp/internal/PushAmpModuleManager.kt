/*
 * Initialises the module once per process by registering a listener that schedules background sync
 * whenever the app goes to background.
 */
package com.moengage.pushamp.internal

import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger

internal object PushAmpModuleManager {

    private val tag = MODULE_TAG + "PushAmpModuleManager"
    private var hasInitialised = false
    private val lock = Any()

    /**
     * Initialise Push Amp module.
     */
    fun initialiseModule() {
        if (hasInitialised) return
        synchronized(lock) {
            // The check is repeated under the lock so that two racing first calls add only one
            // background listener.
            if (hasInitialised) return
            Logger.print { "$tag initialiseModule() : Initialising Push Amp module" }
            LifecycleManager.addBackgroundListener { context ->
                Logger.print { "${tag} onAppBackground() : " }
                BackgroundSyncManager.scheduleBackgroundSync(context)
            }
            hasInitialised = true
        }
    }
}
