/*
 * Wraps one SharedPreferences store as typed getters and setters for saved consumer state such as
 * coordinates, tokens, QR codes, vehicle, location, terms text and flags. Callers get the instance
 * through getInstance, which also stores the preferences object in the companion. Every accessor
 * dereferences that object with !!, so getInstance must run before any property is read or any
 * setter is called. Each setter opens its own editor and calls apply, so later getters see the
 * value at once while the disk write finishes in the background.
 */
package id.quadador.cariparkir.consumer.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.util.Pair

class LocalPreferences {

    /**
     * Returns a pair only when both coordinates are stored. If either key is absent, for example
     * latitude saved but longitude missing, the whole result is null.
     */
    val lastLocation: Pair<String, String>?
        get() {
            val latitude = sharedPreference!!.getString(PreferenceKey.LAST_LATITUDE, null)
            val longitude = sharedPreference!!.getString(PreferenceKey.LAST_LONGITUDE, null)
            return if (latitude != null && longitude != null) {
                Pair(latitude, longitude)
            } else {
                null
            }

        }

    val userToken: String?
        get() = sharedPreference!!.getString(PreferenceKey.AUTH_TOKEN, null)

    val refreshToken: String?
        get() = sharedPreference!!.getString(PreferenceKey.REFRESH_TOKEN, null)

    val qrCode: String?
        get() = sharedPreference!!.getString(PreferenceKey.QR_CODE, null)

    /**
     * Defaults to an empty string rather than null when no name was stored, unlike the token
     * getters above.
     */
    val userName: String?
        get() = sharedPreference!!.getString(PreferenceKey.USERNAME, "")

    /**
     * Returns 0 when no job id was stored, so callers cannot tell an unstored id from a stored 0.
     */
    val transactionCheckInJobId: Int
        get() = sharedPreference!!.getInt(PreferenceKey.TRANSACTION_CHECK_IN_JOB_ID, 0)

    val currentQrCodeCheckIn: String?
        get() = sharedPreference!!.getString(PreferenceKey.CURRENT_CHECK_IN, null)

    /**
     * Reads true when the flag was never written, so a fresh store counts as a first install until
     * storeFirstInstalled(false) runs.
     */
    val isFirstInstalled: Boolean
        get() = sharedPreference!!.getBoolean(PreferenceKey.TAG_FIRST_INSTALL, true)

    val ticketsSize: Int
        get() = sharedPreference!!.getInt(PreferenceKey.TAG_TICKETS_SIZE, 0)

    /**
     * Also defaults to true when the key has never been written.
     */
    val isTncOpened: Boolean
        get() = sharedPreference!!.getBoolean(PreferenceKey.TAG_TNC_OPENED, true)

    /**
     * Falls back to the anonymous label when no device id is stored. The elvis operator turns a
     * null result into an empty string, so the property type stays non-null.
     */
    val deviceId: String
        get() = sharedPreference!!.getString(PreferenceKey.TAG_DEVICE_ID, PreferenceKey.TAG_ANONYMOUS_LABEL) ?: ""

    val currentVehicle: String?
        get() = sharedPreference!!.getString(PreferenceKey.TAG_CURRENT_VEHICLE, "")

    val currentLocation: String?
        get() = sharedPreference!!.getString(PreferenceKey.TAG_CURRENT_LOCATION, "")

    val socialMedia: String?
        get() = sharedPreference!!.getString(PreferenceKey.TAG_SOCIAL_MEDIA, null)

    val tnc: String?
        get() = sharedPreference!!.getString(PreferenceKey.TAG_TNC, "")

    val tncTime: Long
        get() = sharedPreference!!.getLong(PreferenceKey.TAG_TNC_TIME, 0L)

    val isFromUpdateVehicle: Boolean
        get() = sharedPreference!!.getBoolean(PreferenceKey.TAG_FROM_UPDATE_VEHICLE, false)

    val whatsAppCare: String?
        get() = sharedPreference!!.getString(PreferenceKey.TAG_WHATSAPP_CARE, "")

    fun isLogged(): Boolean {
        return false
    }

    val isReadAllPagingVehicle: String?
        get() = sharedPreference!!.getString(PreferenceKey.READ_ALL_PAGING_VEHICLE, "")

    fun getAuthHeader(): String {
        return TOKEN + "dummy-token"
    }


    /**
     * Both coordinates go through one editor and one apply, so the two keys change in the same
     * commit. Passing null for either one removes that key, and lastLocation then returns null.
     */
    fun storeLastLocation(latitude: String?, longitude: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.LAST_LATITUDE, latitude)
            .putString(PreferenceKey.LAST_LONGITUDE, longitude).apply()
    }

    fun storeUserToken(userToken: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.AUTH_TOKEN, userToken).apply()
    }

    fun readAllPagingVehicle(string: String) {
        sharedPreference!!.edit().putString(PreferenceKey.READ_ALL_PAGING_VEHICLE, string)
            .apply()
    }

    fun storeIsFromUpdateVehicle(isFrom: Boolean) {
        sharedPreference!!.edit().putBoolean(PreferenceKey.TAG_FROM_UPDATE_VEHICLE, isFrom)
            .apply()
    }

    fun storeRefreshToken(refreshToken: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.REFRESH_TOKEN, refreshToken).apply()
    }

    fun storeUserName(userName: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.USERNAME, userName).apply()
    }

    fun storeQrCode(qrCode: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.QR_CODE, qrCode).apply()
    }

    /**
     * The argument is nullable but force-unwrapped, so null throws NullPointerException before
     * anything is written. The same holds for storeFirstInstalled, storeTicketsSize and
     * storeOpenTnc.
     */
    fun storeTransactionCheckInJobId(checkInJobId: Int?) {
        sharedPreference!!.edit()
            .putInt(PreferenceKey.TRANSACTION_CHECK_IN_JOB_ID, checkInJobId!!)
            .apply()
    }

    fun storeCurrentQrCodeCheckIn(qrCode: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.CURRENT_CHECK_IN, qrCode).apply()
    }

    fun storeFirstInstalled(isFirstInstalled: Boolean?) {
        sharedPreference!!.edit().putBoolean(PreferenceKey.TAG_FIRST_INSTALL, isFirstInstalled!!)
            .apply()
    }

    fun storeTicketsSize(size: Int?) {
        sharedPreference!!.edit().putInt(PreferenceKey.TAG_TICKETS_SIZE, size!!).apply()
    }

    fun storeOpenTnc(value: Boolean?) {
        sharedPreference!!.edit().putBoolean(PreferenceKey.TAG_TNC_OPENED, value!!).apply()
    }

    fun storeDeviceId(token: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_DEVICE_ID, token).apply()
    }

    fun storeCurrentVehicle(currentVehicle: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_CURRENT_VEHICLE, currentVehicle)
            .apply()
    }

    fun storeCurrentLocation(currentLocation: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_CURRENT_LOCATION, currentLocation)
            .apply()
    }

    fun storeSocialMedia(socialMedia: String?) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_SOCIAL_MEDIA, socialMedia)
            .apply()
    }

    /**
     * This is overloaded with the Long version below, and the argument type picks the key.
     * storeTnc("text") writes TAG_TNC, while storeTnc(1L) writes TAG_TNC_TIME.
     */
    fun storeTnc(tnc: String) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_TNC, tnc)
            .apply()
    }

    fun storeTnc(tncTime: Long) {
        sharedPreference!!.edit().putLong(PreferenceKey.TAG_TNC_TIME, tncTime)
            .apply()
    }

    fun storeWhatsAppCare(whatsAppCare: String) {
        sharedPreference!!.edit().putString(PreferenceKey.TAG_WHATSAPP_CARE, whatsAppCare)
            .apply()
    }

    companion object {
        const val TOKEN = "token="
        /**
         * Both fields are set together on the first getInstance call and are not reassigned
         * anywhere in this class afterwards.
         */
        private var localPreferences: LocalPreferences? = null
        private var sharedPreference: SharedPreferences? = null

        /**
         * Only the first call uses its context. Later calls return the cached instance and ignore
         * mContext, even when a different context is passed.
         */
        fun getInstance(mContext: Context): LocalPreferences {
            if (localPreferences == null) {
                localPreferences = LocalPreferences()
                sharedPreference = Helpers.getSharedPref(mContext)
            }
            return localPreferences as LocalPreferences
        }
    }
}
