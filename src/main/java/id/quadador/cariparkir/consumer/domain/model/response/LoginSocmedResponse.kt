/*
 * Gson model of a social-login reply: a message, plus a nested Result carrying the token and
 * refresh_token strings.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginSocmedResponse {
    /**
     * Private with no accessor, so only reflection reads it.
     */
    @SerializedName("message")
    @Expose
    private var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    class Result {
        @SerializedName("token")
        @Expose
        var token: String = ""

        @SerializedName("refresh_token")
        @Expose
        var refresh_token: String = ""
    }
}
