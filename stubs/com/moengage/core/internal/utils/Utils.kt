// Stand-in for the MoEngage SDK: small helpers the add-on modules call.
package com.moengage.core.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance

fun currentMillis(): Long = System.currentTimeMillis()

fun hasPermission(context: Context, permission: String): Boolean =
    context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

/** True when the SDK is enabled for at least one of the instances. */
fun isAnyInstanceEnabled(context: Context, sdkInstances: Map<String, SdkInstance>): Boolean =
    sdkInstances.values.any { CoreInternalHelper.getSdkStatus(context, it).isEnabled }
