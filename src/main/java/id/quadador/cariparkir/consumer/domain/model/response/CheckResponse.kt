/*
 * Holds the reply to a check request: token fields plus a nested Results with three flags. status
 * and statusLogin have no SerializedName, so Gson matches them by field name.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckResponse {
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
    @SerializedName("results")
    val result: Results? = null

    @Expose
    val status: String? = ""

    @Expose
    var statusLogin: String? = null


    /**
     * The flags start as true, true and false. They keep those values when the JSON omits them,
     * because Gson builds Results through its no-argument constructor.
     */
    class Results {
        @Expose
        @SerializedName("status")
        var statusresult: Boolean? = true

        @Expose
        @SerializedName("phone_number")
        var phoneNumberResult: Boolean? = true

        @Expose
        @SerializedName("isDeleted")
        var isDeleted: Boolean? = false
    }
}
