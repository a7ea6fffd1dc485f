/*
 * Holds the username and refresh token for logout, both empty strings until a caller assigns them.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogoutRequest {
    @SerializedName("username")
    @Expose
    var username:String = ""
    @SerializedName("refreshToken")
    @Expose
    var refreshToken:String = ""
}
