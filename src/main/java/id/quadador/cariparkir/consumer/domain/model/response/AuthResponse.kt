/*
 * Carries the fields Gson reads from an authentication reply. secret and statusLogin have no
 * SerializedName, so they match keys of the same name. isConsumer reads the private role list.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import id.quadador.cariparkir.consumer.utils.PreferenceKey

import java.util.ArrayList

class AuthResponse {
    @Expose
    @SerializedName("full_name")
    val fullName: String? = null

    @Expose
    @SerializedName("message")
    val message: String? = null

    @Expose
    @SerializedName("refresh_token")
    val refreshToken: String? = null

    @Expose
    @SerializedName("token")
    val token: String? = null

    @Expose
    val secret:String?=null

    @Expose
    var statusLogin : String? = null

    @Expose
    private val role: ArrayList<String> = arrayListOf()

    /**
     * Scans role for an exact match with PreferenceKey.TAG_CONSUMER. An empty list, or one without
     * that entry, gives false; duplicate entries change nothing.
     */
    fun isConsumer(): Boolean {
        for (s in role) {
            if (PreferenceKey.TAG_CONSUMER == s) {
                return true
            }
        }
        return false
    }
}
