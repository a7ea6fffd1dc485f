package com.moengage.mi

import com.moengage.core.internal.logger.Logger

/**
 * Helper for the Mi Push module.
 */
class MoEMiPushHelper private constructor() {

    private val tag = "MiPush_5.1.2_MoEMiPushHelper"

    /**
     * Whether the device runs MIUI: MIUI sets the system property ro.miui.ui.version.name.
     */
    fun hasMiUi(): Boolean {
        // A reflection failure, or a value that is not a String, ends in the catch and counts as
        // not MIUI.
        return try {
            // Reflection is needed because android.os.SystemProperties is hidden from the public
            // SDK.
            val systemProperties = Class.forName("android.os.SystemProperties")
            val version = systemProperties.getMethod("get", String::class.java)
                .invoke(null, "ro.miui.ui.version.name") as String?
            !version.isNullOrBlank()
        } catch (e: Exception) {
            Logger.print(1, e) { "$tag hasMiUi() : " }
            false
        }
    }

    companion object {
        /**
         * Eager singleton; the private constructor allows no other instance.
         */
        private val instance = MoEMiPushHelper()

        /**
         * JvmStatic lets Java call MoEMiPushHelper.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): MoEMiPushHelper = instance
    }
}
