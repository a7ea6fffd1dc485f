/*
 * Gathers the nine string values of a promo invoice request, each mapped by Gson to its snake_case
 * key, and implements java.io.Serializable so the object can also be written with Java
 * serialization.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PromoInvoiceRequest : Serializable {
    @Expose
    @SerializedName("payment_method_id")
    var payment_method_id = ""
    @Expose
    @SerializedName("package_id")
    var package_id = ""
    @Expose
    @SerializedName("promo_id")
    var promo_id = ""
    @Expose
    @SerializedName("transaction_type")
    var transaction_type = ""
    @Expose
    @SerializedName("parking_code")
    var parking_code = ""
    @Expose
    @SerializedName("req_code")
    var req_code = ""
    /**
     * This is kept as a string like every other field, and any field never assigned is sent as an
     * empty string rather than left out.
     */
    @Expose
    @SerializedName("minimum_amount")
    var minimum_amount = ""
    @Expose
    @SerializedName("customer_email")
    var customer_email = ""
    @Expose
    @SerializedName("brand_type")
    var brand_type = ""
}
