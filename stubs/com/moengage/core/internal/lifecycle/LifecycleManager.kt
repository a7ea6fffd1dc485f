// Stand-in for the MoEngage SDK: follows the app's started activities, keeps GlobalState.isForeground
// and calls the background listeners when the last started activity stops.
package com.moengage.core.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.global.GlobalState
import java.util.concurrent.CopyOnWriteArrayList

object LifecycleManager {
    private val backgroundListeners = CopyOnWriteArrayList<(Context) -> Unit>()
    private var registeredApplication: Application? = null
    private var startedActivities = 0

    fun addBackgroundListener(listener: (Context) -> Unit) {
        backgroundListeners.add(listener)
    }

    /** Once per Application object. */
    @Synchronized
    fun registerLifecycle(application: Application) {
        if (registeredApplication === application) return
        registeredApplication = application
        startedActivities = 0
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                GlobalState.isForeground = true
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
                if (startedActivities > 0) return
                GlobalState.isForeground = false
                backgroundListeners.forEach { it(activity.applicationContext) }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
