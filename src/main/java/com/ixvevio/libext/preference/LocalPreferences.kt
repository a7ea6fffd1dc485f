/*
 * Keeps two deep-link strings in a private SharedPreferences file, readable as Kotlin properties
 * or through Java-style methods that delegate to them.
 */
package com.ixvevio.libext.preference

import android.content.Context
import android.content.SharedPreferences

class LocalPreferences (mContext: Context) {
    private val sharedPreference: SharedPreferences = mContext.getSharedPreferences("KutuGondrongCP4141", Context.MODE_PRIVATE)

    var dataDeepLink: String
        @JvmName("dataDeepLinkValue") get() = sharedPreference.getString(PreferencesKey.DATA_DEEP_LINK, "").toString()
        /**
         * apply() updates memory at once and saves to disk in the background.
         */
        @JvmName("dataDeepLinkValue") set(value) = sharedPreference
                .edit()
                .putString(PreferencesKey.DATA_DEEP_LINK, value)
                .apply()
    var idDeepLink: String
        @JvmName("idDeepLinkValue") get() = sharedPreference.getString(PreferencesKey.ID_DEEP_LINK, "").toString()
        @JvmName("idDeepLinkValue") set(value) = sharedPreference
                .edit()
                .putString(PreferencesKey.ID_DEEP_LINK, value)
                .apply()

    /** Java-style spellings the app calls; the property accessors above carry other JVM names. */
    fun getDataDeepLink() = dataDeepLink
    fun setDataDeepLink(value: String) { dataDeepLink = value }
    fun getIdDeepLink() = idDeepLink
    fun setIdDeepLink(value: String) { idDeepLink = value }
}
