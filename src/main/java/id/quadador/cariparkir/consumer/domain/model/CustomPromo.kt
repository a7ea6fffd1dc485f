/*
 * Serializable Gson holder for a mutable payment method string, empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomPromo : Serializable {
    @SerializedName("payment_method")
    var payment_method: String = ""
}
