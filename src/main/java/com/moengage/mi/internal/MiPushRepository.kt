/*
 * Binds one context and SDK instance to CoreInternalHelper calls. These read the OEM push token
 * and save it under "mi_push_token", record the push service name, and report whether the SDK is
 * enabled.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance

internal class MiPushRepository constructor(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {
    internal fun getPushToken() =
        CoreInternalHelper.getPushTokens(context, sdkInstance).oemToken

    internal fun storePushToken(pushToken: String) {
        CoreInternalHelper.storePushToken(context, sdkInstance, "mi_push_token", pushToken)
    }

    internal fun storePushService(serviceName: String) {
        CoreInternalHelper.storePushService(context, sdkInstance, serviceName)
    }

    fun isSdkEnabled() = CoreInternalHelper.getSdkStatus(context, sdkInstance).isEnabled
}
