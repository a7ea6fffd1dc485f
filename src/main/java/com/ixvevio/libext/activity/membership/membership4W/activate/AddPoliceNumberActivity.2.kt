package com.ixvevio.libext.activity.membership.membership4W.activate

import android.content.SharedPreferences

/**
 * Only String, Int and Boolean values are written; any other type, including null, is ignored and
 * nothing is stored.
 */
fun SharedPreferences.savePref(key: String, value: Any?) {
    when (value) {
        is String -> edit().putString(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Boolean -> edit().putBoolean(key, value).apply()
    }
}
