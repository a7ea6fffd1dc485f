/*
 * Gson model of a scan result holding a price, a discount price, a secured id and a list of custom
 * promos.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ScanResponse {
    @SerializedName("discount_price")
    var discount_price = 0

    @SerializedName("price")
    var price = 0

    @SerializedName("secured_id")
    var secured_id: String? = null

    @SerializedName("custom_promo")
    var arrCustomPromo = ArrayList<CustomPromo>()

}
