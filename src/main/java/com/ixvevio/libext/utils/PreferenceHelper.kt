package com.ixvevio.libext.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app-wide default SharedPreferences, shared by the library screens and the app.
 */
object PreferenceHelper {
    /**
     * The same file as the app's default preferences, so keys written here share one namespace
     * with the app's.
     */
    fun defaultPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
