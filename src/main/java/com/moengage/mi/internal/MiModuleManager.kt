/*
 * Sets up the MiPush module once per process by registering a background listener with the
 * lifecycle manager, which forwards each background event to TokenRegistrationHandler.
 */
package com.moengage.mi.internal

import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger

internal object MiModuleManager {

    private val tag = "${MODULE_TAG}MiModuleManager"

    private var hasInitialised = false

    private val lock = Any()

    fun initialiseModule() {

        // This is a fast path without the lock. The check is repeated under the lock so that
        // concurrent first calls register only one listener.
        if (hasInitialised) return

        synchronized(lock) {

            if (hasInitialised)
                return

            Logger.print {
                return@print "$tag initialiseModule() : Initialising MiPush module"
            }

            LifecycleManager.addBackgroundListener {
                Logger.print {
                    return@print "$tag onAppBackground() : "
                }
                TokenRegistrationHandler.onAppBackground(it)
            }
            hasInitialised = true
        }
    }
}
