// Stand-in for the MoEngage SDK: what the app's FirebaseMessagingService hands to MoEngage.
package com.moengage.firebase

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.KEY_FCM_TOKEN
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.pushbase.internal.PushHelper

class MoEFireBaseHelper private constructor() {

    /** Stored for every instance; there is no MoEngage back end to send it to. */
    fun passPushToken(context: Context, token: String) {
        SdkInstanceManager.getAllInstances().values.forEach {
            CoreInternalHelper.storePushToken(context, it, KEY_FCM_TOKEN, token)
        }
    }

    fun passPushPayload(context: Context, pushPayload: Map<String, String>) {
        PushHelper.getInstance().handlePushPayload(context, pushPayload)
    }

    companion object {
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance(): MoEFireBaseHelper = instance
    }
}
