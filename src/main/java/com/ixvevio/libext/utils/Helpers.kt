/*
 * Groups utility functions in one singleton: a clock-window test on "HH:mm" strings, a
 * package-presence check, preference-store access, device identifiers, and extensions for phone
 * strings and Long values. Only getUniqueId keeps state, caching its id in Constant.uniqueID once
 * it has been read or created.
 */
package com.ixvevio.libext.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager

import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.regex.Pattern

object Helpers {

    // Checks whether the current time lies within "HH:mm" bounds; an end of "00:00" means midnight.
    fun checkIfInBetween(fromInp: String, toInp: String): Boolean {

        // Removing the colon turns "09:30" into 930, so times compare as HHMM integers; text that
        // is not all digits throws NumberFormatException.
        val from = fromInp.replace(":", "").toInt()
        // An end of 0 becomes 2400, so a window ending at midnight covers every minute after its
        // start.
        val to = toInp.replace(":", "").toInt().let {
            if (it == 0){
                2400
            }else{
                it
            }
        }

        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date

        val curTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)

        // With 2200 to 0600, 2330 returns true through the to < from branch, 0300 through curTime
        // <= to, and 1200 returns false; any case no branch matches falls through to true.
        if (curTime >= from) {
            if (curTime <= to) {
                return true
            } else if (curTime > to && to < from) {
                return true
            } else if (from + 1 <= to && to < curTime) {
                return false
            }
        } else if (curTime <= from) {
            if (curTime <= to && to <= from) {
                return true
            } else if (curTime > to && to < from) {
                return false
            }else if (curTime < to) {
                return false
            }

        }

        return true
    }

    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        val pm = context.packageManager
        return try {
            // Throws NameNotFoundException for a package not visible to this app, which maps to
            // false; other exceptions propagate.
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * A different file from the "PREF_UNIQUE_ID" store read by getUniqueId.
     */
    fun getSharedPref(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getSerialNumber(): String {
        var serialNumber: String
        try {
            val serialNo = if (android.os.Build.VERSION.SDK_INT >= 26) {
                Build.getSerial()
            } else {
                Build.SERIAL // Deprecated, but need to support lower versions
            }
            serialNumber = if (serialNo != "") serialNo else ""
        } catch (e: Exception) {
            e.printStackTrace()
            serialNumber = ""
        }
        return serialNumber
    }

    /**
     * Synchronized so concurrent first calls cannot each create a different UUID here; commit
     * writes synchronously, so the id persists across restarts.
     */
    @Synchronized
    fun getUniqueId(context: Context): String {
        Constant.uniqueID ?: run {
            val sharedPrefs = context.getSharedPreferences(
                "PREF_UNIQUE_ID", Context.MODE_PRIVATE
            )
            Constant.uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null)
            if (Constant.uniqueID == null) {
                Constant.uniqueID = UUID.randomUUID().toString()
                val editor = sharedPrefs.edit()
                editor.putString("PREF_UNIQUE_ID", Constant.uniqueID)
                editor.commit()
            }
        }
        return Constant.uniqueID as String
    }

    fun String.isPhoneValidNew():Boolean{
        // Requires more than 10 characters and a whole-string match: "08100000000" passes as "081"
        // plus eight digits, while a leading "+" never matches.
        return if (this.isNotEmpty() && this.length>10){
            Pattern.matches("(81|82|83|85|86|87|88|89|080|081|082|083|085|086|087|088|089|628)([0-9]{8}|[0-9]{9}|[0-9]{10})", this)
        }else{
            false
        }
    }
    fun Long.negativeLongConverter(): Long {
        return if (this < 0.toLong()) {
            0
        } else {
            this
        }
    }
}
