/*
 * Holds login credentials as a Gson-mapped body whose username and login status can be set only
 * through the two constructors, because their setters are private and the password has no public
 * accessor at all.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthRequest {
    @SerializedName("username")
    @Expose
    var username: String? = null
        private set

    @SerializedName("password")
    @Expose
    private var password: String? = null

    @SerializedName("status_login")
    @Expose
    var statusLogin:String = ""
        private set

    /**
     * Leaves statusLogin as the empty string when no login status is passed.
     */
    constructor(username: String, password: String) {
        this.username = username
        this.password = password
    }
    constructor(username: String,password: String,statuslogin:String) {
        this.username = username
        this.password = password
        this.statusLogin = statuslogin
    }
}
