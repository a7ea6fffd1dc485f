package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Status is a number here (Response keeps it as a string); result stays untyped and is read as an
 * AuthResponse by the callers.
 */
class OtpResponse {
    @Expose
    @SerializedName("status")
    var status: Int? = null

    /**
     * Untyped, so Gson fills it with maps, lists, strings and doubles rather than an AuthResponse.
     */
    @Expose
    @SerializedName("results")
    var result: Any? = null
}
