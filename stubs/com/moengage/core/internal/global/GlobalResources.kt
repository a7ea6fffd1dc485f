// Stand-in for the MoEngage SDK: the shared background executor and the main-thread handler.
package com.moengage.core.internal.global

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlobalResources {
    val executor: ExecutorService = Executors.newCachedThreadPool()
    val mainThread = Handler(Looper.getMainLooper())
}
