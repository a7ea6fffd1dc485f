/*
 * Carries username, password and login status, all three required as non-null constructor
 * arguments, although the fields themselves are nullable and publicly settable afterwards.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginSocmedRequest {
    @SerializedName("password")
    @Expose
    var password:String? = null

    @SerializedName("status_login")
    @Expose
    var status_login:String? = null

    @SerializedName("username")
    @Expose
    var username:String? = null

    constructor(password: String, status_login:String, username: String){
        this.password = password
        this.status_login = status_login
        this.username = username
    }

}
