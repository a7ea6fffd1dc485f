/*
 * Shared constants: a log tag prefix and a push source label.
 */
package com.moengage.mi.internal

internal const val MODULE_TAG = "MiPush_5.1.2_"

internal const val PUSH_SOURCE_PUSH_AMP = "pushAmpPlus"
