// Stand-in for the MoEngage SDK: log levels, plain Ints as the SDK's own calls pass them.
package com.moengage.core

object LogLevel {
    const val ERROR = 1
    const val WARN = 2
    const val INFO = 3
    const val DEBUG = 4
}
