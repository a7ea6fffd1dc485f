/*
 * Accepts a Mi push token for one SDK instance and registers it with the core SDK only when it
 * differs from the stored token. The checks run in this order: the SDK is enabled, the device is a
 * Xiaomi, and the token is not blank. Then, under the lock, the token is compared with the stored
 * one and saved if new, so concurrent calls do not both register the same token.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.PushTokenType
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.MoEUtils

internal class MiPushController(
    private val sdkInstance: SdkInstance
) {
    private val tag = "${MODULE_TAG}MiPushController"

    private val lock = Any()

    fun processPushToken(context: Context, token: String) {
        if (MiPushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                .isSdkEnabled().not()
        ) {
            return
        }

        // The manufacturer must equal "Xiaomi" exactly, including case; any other device drops the
        // token.
        if ("Xiaomi" != MoEUtils.deviceManufacturer()) {
            sdkInstance.logger.log(LogLevel.WARN) {
                "$tag passPushToken() : Not a Xiaomi device, rejecting Mi token."
            }
            return
        }

        synchronized(lock) {
            sdkInstance.logger.log {
                "$tag processPushToken() : Token: $token"
            }

            // if token is invalid discard it
            if (token.isBlank()) {
                return
            }

            val repository = MiPushInstanceProvider.getRepositoryForInstance(context, sdkInstance)

            // A token that matches the stored OEM token is a no-op. A new token triggers
            // registration, and then the stored token and the service name "MI_PUSH" are
            // overwritten.
            if (token != repository.getPushToken()) {
                sdkInstance.logger.log {
                    "$tag processPushToken() : Will try to send token to server. Token: $token"
                }
                CoreInternalHelper.registerPushToken(context, sdkInstance, PushTokenType.OEM_TOKEN)
                repository.apply {
                    storePushToken(token)
                    storePushService("MI_PUSH")
                }
            } else {
                sdkInstance.logger.log {
                    "$tag processPushToken() : Token already sent to server. Need not resend again."
                }
            }
        }
    }
}
