// Stand-in for the MoEngage SDK: the set-up the Application runs. The built configuration becomes
// the default SDK instance, kept for the process by SdkInstanceManager.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.GeofenceConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MiPushConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.model.InitConfig
import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.RemoteConfig
import com.moengage.core.internal.model.SdkInstance

class MoEngage private constructor(val builder: Builder) {

    class Builder(val application: Application, val appId: String) {
        val initConfig = InitConfig(appId)

        fun configureMiPush(config: MiPushConfig): Builder {
            initConfig.push.miPush = config
            return this
        }

        fun configureNotificationMetaData(config: NotificationConfig): Builder {
            initConfig.push.notificationConfig = config
            return this
        }

        fun configureFcm(config: FcmConfig): Builder {
            initConfig.push.fcm = config
            return this
        }

        fun configureGeofence(config: GeofenceConfig): Builder {
            initConfig.geofence = config
            return this
        }

        fun configureLogs(config: LogConfig): Builder {
            initConfig.log = config
            return this
        }

        fun build(): MoEngage = MoEngage(this)
    }

    companion object {
        /** A later call replaces the default instance, as a new Application does in each test. */
        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            val builder = moEngage.builder
            SdkInstanceManager.addInstance(
                SdkInstance(InstanceMeta(builder.appId, true), builder.initConfig, RemoteConfig())
            )
            LifecycleManager.registerLifecycle(builder.application)
        }
    }
}
