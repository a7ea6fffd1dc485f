// Stand-in for the MoEngage SDK: told on the main thread when a push service gives a new token.
package com.moengage.pushbase.listener

import com.moengage.pushbase.model.PushService

interface TokenAvailableListener {
    fun onTokenAvailable(token: String, pushService: PushService)
}
