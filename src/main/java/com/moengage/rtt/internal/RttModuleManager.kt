package com.moengage.rtt.internal

import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger

/**
 * This class is responsible for initialising all the listeners required for the module.
 *
 */
internal object RttModuleManager {

    private var hasInitialised = false

    private const val tag = "RTT_2.1.1_RttModuleManager"

    private val lock = Any()

    /**
     * Method to initialise all the callbacks required for rtt internal processing.
     * Registers a background listener which schedules the background sync.
     */
    fun initialiseModule() {
        // Lock-free fast path. The recheck under the lock ensures the listener is registered only
        // once.
        if (hasInitialised) return

        synchronized(lock) {
            if (hasInitialised) {
                return
            }

            Logger.print { "$tag initialiseModule() : Initialising Cards module" }
            // Every move of the app to the background reschedules the sync job.
            LifecycleManager.addBackgroundListener { context ->
                Logger.print { "$tag onAppBackground() : " }
                BackgroundSyncManager.scheduleBackgroundSync(context)
            }
            // Set only after registration, so concurrent callers waiting on the lock return
            // without registering again.
            hasInitialised = true
        }
    }
}
