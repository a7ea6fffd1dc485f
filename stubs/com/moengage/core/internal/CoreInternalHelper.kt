// Stand-in for the MoEngage SDK: the core services the add-on modules use. Tokens and the push
// service are kept in the instance's preference file.
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.PushTokenType
import com.moengage.core.internal.model.PushTokens
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.storage.DataAccessor

/** Preference key of the FCM token. */
const val KEY_FCM_TOKEN = "registration_id"

/** Preference key of the OEM (Mi Push) token, as the Mi module stores it. */
const val KEY_OEM_TOKEN = "mi_push_token"

private const val KEY_PUSH_SERVICE = "push_service"

object CoreInternalHelper {

    fun getPushTokens(context: Context, sdkInstance: SdkInstance): PushTokens {
        val preference = getDataAccessor(context, sdkInstance).preference
        return PushTokens(
            preference.getString(KEY_FCM_TOKEN, "") ?: "",
            preference.getString(KEY_OEM_TOKEN, "") ?: ""
        )
    }

    fun storePushToken(context: Context, sdkInstance: SdkInstance, key: String, token: String) {
        getDataAccessor(context, sdkInstance).preference.edit().putString(key, token).apply()
    }

    fun storePushService(context: Context, sdkInstance: SdkInstance, pushService: String) {
        getDataAccessor(context, sdkInstance).preference.edit().putString(KEY_PUSH_SERVICE, pushService).apply()
    }

    fun getSdkStatus(context: Context, sdkInstance: SdkInstance): SdkStatus = sdkInstance.sdkStatus

    /** The token would go to the MoEngage back end, which this build has not; it is only logged. */
    fun registerPushToken(context: Context, sdkInstance: SdkInstance, tokenType: PushTokenType) {
        sdkInstance.logger.log { "CoreInternalHelper registerPushToken() : $tokenType not sent, no MoEngage back end." }
    }

    fun getDataAccessor(context: Context, sdkInstance: SdkInstance): DataAccessor =
        DataAccessor(
            context.getSharedPreferences("moengage_${sdkInstance.instanceMeta.instanceId}", Context.MODE_PRIVATE)
        )
}
