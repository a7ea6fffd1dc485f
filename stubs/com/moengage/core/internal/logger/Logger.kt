// Stand-in for the MoEngage SDK: logging to android.util.Log. An instance's logger drops messages
// above its LogConfig level; Logger.print writes every message.
package com.moengage.core.internal.logger

import android.util.Log
import com.moengage.core.LogLevel
import com.moengage.core.config.LogConfig

class Logger(private val tag: String, private val logConfig: LogConfig) {

    fun log(logLevel: Int = LogLevel.DEBUG, throwable: Throwable? = null, message: () -> String) {
        // Ignores isEnabledForReleaseBuild, which in the SDK gates logging in release builds.
        if (logLevel > logConfig.level) return
        write(tag, logLevel, throwable, message)
    }

    companion object {
        private const val TAG = "MoEngage"

        fun print(logLevel: Int = LogLevel.DEBUG, throwable: Throwable? = null, message: () -> String) {
            write(TAG, logLevel, throwable, message)
        }

        private fun write(tag: String, logLevel: Int, throwable: Throwable?, message: () -> String) {
            val priority = when (logLevel) {
                LogLevel.ERROR -> Log.ERROR
                LogLevel.WARN -> Log.WARN
                LogLevel.INFO -> Log.INFO
                else -> Log.DEBUG
            }
            val trace = if (throwable == null) "" else "\n" + Log.getStackTraceString(throwable)
            Log.println(priority, tag, message() + trace)
        }
    }
}
