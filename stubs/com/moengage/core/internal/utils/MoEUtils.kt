// Stand-in for the MoEngage SDK: device facts.
package com.moengage.core.internal.utils

import android.os.Build

object MoEUtils {
    fun deviceManufacturer(): String = Build.MANUFACTURER
}
