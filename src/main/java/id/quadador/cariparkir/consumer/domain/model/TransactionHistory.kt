/*
 * Holds one finished parking transaction as Gson maps it from snake_case JSON keys. Every field
 * starts as null, so a key missing from the response stays null and callers must null-check each
 * value. Unlike Ticket, it does not implement Serializable.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionHistory {
    @SerializedName("qr_code_consumer")
    @Expose
    var qrCodeConsumer: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("full_name")
    @Expose
    var fullName: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("parking_name")
    @Expose
    var parkingName: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("facilities")
    @Expose
    var facilities: String? = null

    @SerializedName("brand_name")
    @Expose
    var brandName: String? = null

    @SerializedName("brand_type")
    @Expose
    var brandType: String? = null

    @SerializedName("vehicle_type")
    @Expose
    var vehicleType: String? = null

    @SerializedName("reg_code")
    @Expose
    var regCode: String? = null

    @SerializedName("check_in")
    @Expose
    var checkIn: Long? = null

    @SerializedName("check_out")
    @Expose
    var checkOut: Long? = null

    /**
     * price is an Int here while Ticket reads it as a Double, so a decimal price in the JSON makes
     * Gson fail instead of rounding.
     */
    @SerializedName("price")
    @Expose
    var price: Int? = null

    @SerializedName("total")
    @Expose
    var total: Int? = null

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    @SerializedName("promo_desc")
    @Expose
    var promoDesc: String? = null

    @SerializedName("point")
    @Expose
    var point: Int? = null

    @SerializedName("total_point")
    @Expose
    var totalPoint: Int? = null
}
