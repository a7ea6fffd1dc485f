/*
 * Registers the device with Mi Push when the SDK instance, device and config allow it, and spreads
 * received tokens to the right places. registerForPush picks the instance tied to the cached
 * registration account, or the default one. It checks the manufacturer, MIUI, the remote module
 * flag and the local config, then registers on the shared global executor. scheduleRetry reruns
 * registerForPush after a delay, using a one-thread scheduler kept in this object, but only while
 * the app is in the foreground. onAppBackground shuts that scheduler down, and the next retry
 * creates a fresh one.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.config.MiPushConfig
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.global.GlobalState
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.mi.MoEMiPushHelper
import com.moengage.pushbase.internal.getRetryInterval
import com.moengage.pushbase.internal.notifyTokenAvailable
import com.moengage.pushbase.model.PushService
import com.xiaomi.mipush.sdk.MiPushClient
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal object TokenRegistrationHandler {
    private const val tag: String = "MiPush_5.1.2_TokenRegistrationHandler"

    /**
     * Shared by scheduleRetry and onAppBackground; it stays null until the first retry and is
     * replaced whenever it is found shut down.
     */
    private var scheduler: ScheduledExecutorService? = null

    fun registerForPush(context: Context) {
        Logger.print { "$tag registerForPush() : Will register for push if required." }
        val registrationAccount = MiPushCache.registrationAccount
        // A null or empty cached account falls back to the default instance; if no instance is
        // found, registration is skipped without logging.
        val instance = (if (registrationAccount.isNullOrEmpty()) {
            SdkInstanceManager.getDefaultInstance()
        } else {
            SdkInstanceManager.getInstanceForAppId(registrationAccount)
        }) ?: return
        // The manufacturer string must equal "Xiaomi" exactly, including case, before the MIUI and
        // account checks run.
        if ("Xiaomi" != MoEUtils.deviceManufacturer()) {
            Logger.print(2) { "$tag passPushToken() : Not a Xiaomi device, rejecting Mi token." }
            return
        }
        if (!MoEMiPushHelper.getInstance().hasMiUi()) {
            Logger.print { "$tag registerForPush() : Device Does not have Mi Ui will not register for mi push" }
            return
        }

        if (!instance.remoteConfig.moduleStatus.isMiPushEnabled) {
            Logger.print { "$tag registerForPush() : Mi Push disabled for account." }
            return
        }

        val miPushConfig: MiPushConfig = instance.initConfig.push.miPush
        // All three conditions must hold; a blank appId or appKey means nothing is registered and
        // no retry is scheduled here.
        if (miPushConfig.isRegistrationEnabled
            && miPushConfig.appKey.isNotBlank()
            && miPushConfig.appId.isNotBlank()
        ) {
            // Registration runs on the global executor rather than on the calling thread.
            GlobalResources.executor.execute {
                initialiseMiPush(context, miPushConfig.appId, miPushConfig.appKey)
            }
        }
    }

    private fun initialiseMiPush(context: Context, appId: String, appKey: String) {
        try {
            Logger.print { "$tag initialiseMiPush() : Will initialise Mi Push if required." }
            Logger.print { "$tag initialiseMiPush(): AppId: $appId AppKey: $appKey" }
            if (!shouldInit(context)) {
                Logger.print { "$tag initialiseMiPush() : Mi Push service already running need to re-initialise" }
                return
            } else {
                Logger.print { "$tag initialiseMiPush() : Will register for Mi Push" }
                MiPushClient.registerPush(context.applicationContext, appId, appKey)
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$tag initialiseMiPush() : " }
        }
    }

    /**
     * This method cancels scheduler and shut down current executing tasks.
     */
    fun onAppBackground(context: Context) {
        try {
            Logger.print { "$tag goingToBackground() : Will shutdown scheduler." }
            if (scheduler == null || scheduler?.isShutdown == false) {
                scheduler?.shutdownNow()
            }
        } catch (throwable: Exception) {
            Logger.print(1, throwable) { "$tag goingToBackground(): " }
        }
    }

    fun processPushToken(context: Context, token: String) {
        // Token listeners are notified first, before any per-instance check, so they receive the
        // token even if no instance has Mi registration enabled.
        notifyTokenAvailable(token, PushService.MI_PUSH, MiPushCache.tokenListeners)
        SdkInstanceManager.getAllInstances().values.forEach {
            // Instances with Mi registration disabled never receive the token.
            if (it.initConfig.push.miPush.isRegistrationEnabled) {
                val controller = MiPushInstanceProvider.getControllerForInstance(it)
                controller.processPushToken(context, token)
            }
        }
    }

    fun scheduleRetry(context: Context) {
        // When called in the background, nothing is scheduled and no scheduler is created.
        if (!GlobalState.isForeground) return
        Logger.print { "$tag scheduleRetry() : " }
        // A scheduler shut down by onAppBackground cannot accept new tasks, so a new single-thread
        // pool takes its place.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1)
        } else {
            if (scheduler?.isShutdown == true) {
                scheduler = Executors.newScheduledThreadPool(1)
            }
        }
        val runnable = Runnable {
            Logger.print { "$tag run() : Will attempt to register for token" }
            registerForPush(context)
        }
        // The task runs once, after the retry interval derived from all instances, in seconds;
        // registerForPush then repeats every check from the start.
        scheduler?.schedule(
            runnable,
            SdkInstanceManager.getAllInstances().getRetryInterval(),
            TimeUnit.SECONDS
        )
    }
}
