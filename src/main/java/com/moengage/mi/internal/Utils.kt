package com.moengage.mi.internal

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Mi Push is registered only from the app's main process: true when this process is it.
 */
internal fun shouldInit(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mainProcessName = context.applicationInfo.processName
    val myPid = Process.myPid()
    // A null process list counts as not the main process, so init is skipped.
    return activityManager.runningAppProcesses?.any {
        it.pid == myPid && it.processName == mainProcessName
    } ?: false
}
