// Stand-in for the MoEngage SDK: helpers the add-on modules call through this object.
package com.moengage.core.internal.utils

import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.model.SdkInstance
import org.json.JSONObject

object CoreUtils {

    /** Every value is put as its string. */
    fun jsonToBundle(json: JSONObject): Bundle {
        val bundle = Bundle()
        json.keys().forEach { bundle.putString(it, json.getString(it)) }
        return bundle
    }

    fun hasPermission(context: Context, permission: String): Boolean =
        com.moengage.core.internal.utils.hasPermission(context, permission)

    fun isAnyInstanceEnabled(context: Context, sdkInstances: Map<String, SdkInstance>): Boolean =
        com.moengage.core.internal.utils.isAnyInstanceEnabled(context, sdkInstances)
}
