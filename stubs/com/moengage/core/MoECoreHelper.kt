// Stand-in for the MoEngage SDK: logout and the instance id carried by a push payload.
package com.moengage.core

import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.SdkInstanceManager

object MoECoreHelper {

    /** Forgets the user attributes of the default instance; its tracked events stay. */
    fun logoutUser(context: Context) {
        SdkInstanceManager.getDefaultInstance()?.userAttributes?.clear()
    }

    fun getInstanceIdentifierFromBundle(pushPayload: Bundle): String? =
        pushPayload.getString(PUSH_APP_ID)
}

/** Key of the MoEngage app id in a push payload. */
const val PUSH_APP_ID = "moe_app_id"
