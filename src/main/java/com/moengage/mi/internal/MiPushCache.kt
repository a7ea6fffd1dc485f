/*
 * Holds process-wide shared state: a registration account and listener sets, where adding an equal
 * listener again keeps a single entry.
 */
package com.moengage.mi.internal

import com.moengage.mi.listener.NonMoEngagePushListener
import com.moengage.pushbase.listener.TokenAvailableListener

internal object MiPushCache {
    internal var registrationAccount: String? = null

    val nonMoEngagePushListeners = mutableSetOf<NonMoEngagePushListener>()
    val tokenListeners = mutableSetOf<TokenAvailableListener>()
}
