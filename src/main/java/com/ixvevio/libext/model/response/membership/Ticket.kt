/*
 * Holds one ticket or booking record as Gson fills it from a JSON response, and implements
 * Serializable. Several values arrive under both a camelCase and a snake_case key, and each key is
 * bound to its own property. A reader therefore has to check whichever property the responding
 * endpoint fills. Only the promo-2W flag and the claim flag are private, and explicit methods
 * reach them.
 */
package com.ixvevio.libext.model.response.membership

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Gson builds it through the no-argument constructor, so the initial values below are what remain
 * when a key is absent. A primitive Int, Long, Double or Boolean also keeps its default when the
 * JSON value is null.
 */
class Ticket : Serializable {
    @SerializedName("_link")
    @Expose
    var link: LinkObject? = null

    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("start")
    @Expose
    var start: String? = ""

    @SerializedName("end")
    @Expose
    var end: String? = ""

    @SerializedName("status")
    @Expose
    var status: String? = ""

    @SerializedName("service")
    @Expose
    var service: String? = ""

    /**
     * Typed non-null, but Gson sets fields by reflection, so an explicit JSON null still lands
     * here, as it can for the other non-null String properties.
     */
    @SerializedName("code")
    @Expose
    var code: String = ""

    @SerializedName("orderDate")
    @Expose
    var orderDate: String? = ""

    @SerializedName("locationName")
    @Expose
    var locationName: String? = ""

    @SerializedName("lockeyPosition")
    @Expose
    var lockeyPosition: String? = ""

    @SerializedName("lat")
    @Expose
    var lat: String? = ""

    @SerializedName("lon")
    @Expose
    var lon: String? = ""

    @SerializedName("open")
    @Expose
    var open: String? = ""

    @SerializedName("packageName")
    @Expose
    var packageName: String? = ""

    @SerializedName("usage")
    @Expose
    var usage: String? = ""
    var index: Int? = null

    @SerializedName("username")
    @Expose
    var username: String? = ""

    @SerializedName("price")
    @Expose
    var price: Double = 0.0

    @SerializedName("qr_code_consumer")
    @Expose
    var qrCodeConsumer: String = ""

    @SerializedName("full_name")
    @Expose
    var fullName: String? = ""

    /**
     * Filled from "parking_name" or from "name"; if a payload carries both, the value read last is
     * kept.
     */
    @SerializedName(value = "parking_name",alternate = ["name"])
    @Expose
    var parkingName: String? = ""

    @SerializedName("address")
    @Expose
    var address: String? = ""

    @SerializedName("addressParkingLocation")
    @Expose
    var addressParkingLocation: String? = ""

    @SerializedName("facilities")
    @Expose
    var facilities: String? = ""

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = ""

    @SerializedName("promo_desc")
    @Expose
    var promoDesc: String? = ""

    /**
     * Note the crossed naming: this String property reads the camelCase key "checkIn", while the
     * Long property checkIn below reads "check_in".
     */
    @SerializedName("checkIn")
    @Expose
    var check_in: String = ""

    @SerializedName("check_in")
    @Expose
    var checkIn: Long = 0

    @SerializedName("check_out")
    @Expose
    var checkOut: Long = 0

    @SerializedName("price_hour")
    @Expose
    var priceHour: Int = 0

    @SerializedName("total")
    @Expose
    var total: Int = 0

    @SerializedName("total_point")
    @Expose
    var totalPoint: Int? = 0

    @SerializedName("regCode")
    @Expose
    var regCode: String? = ""

    /**
     * The snake_case counterpart of regCode. The how-to-use, brand name, payment expiry, payment
     * method and order id values come in camelCase and snake_case pairs the same way.
     */
    @SerializedName("reg_code")
    @Expose
    var reg_code: String? = ""

    @SerializedName("howToUse")
    @Expose
    var howToUse: String? = ""

    @SerializedName("how_to_use")
    @Expose
    var how_to_use: String? = ""

    @SerializedName("tnc")
    @Expose
    var tnc: String? = ""

    @SerializedName("vehicleRegCode")
    @Expose
    var vehicleRegCode: String? = ""

    @SerializedName("vehicle_type")
    @Expose
    var vehicleType: String? = ""

    @SerializedName("brandName")
    @Expose
    var brandName: String? = ""

    @SerializedName("brand_name")
    @Expose
    var brand_name: String? = ""

    @SerializedName("brand_type")
    @Expose
    var brandType: String? = ""

    /**
     * Reads the camelCase key "brandType", whereas the property named brandType above reads
     * "brand_type".
     */
    @SerializedName("brandType")
    @Expose
    var brandTypeM: String? = ""

    @SerializedName(value ="valet_price",alternate =  ["valetPrice"])
    var valetPrice: Int? = 0

    @SerializedName("valet_description")
    @Expose
    var valetDesc: String? = ""

    @SerializedName("claim")
    @Expose
    var claim: Double? = 0.0

    /**
     * Private, and this class offers only setClaim for it, so outside code can set the flag but
     * not read it here.
     */
    @SerializedName("is_claim")
    @Expose
    private var isClaim: Boolean = false

    @SerializedName("is_cancel")
    @Expose
    var cancel: Boolean = false

    @SerializedName("time")
    @Expose
    var time: Long? = 0

    @SerializedName("promo_tnc")
    var promoTnc: String? = null

    @SerializedName("discount_price")
    var discount_price: Int = 0

    @SerializedName("promo_value")
    var promo_value: Int = 0

    @SerializedName("parking_location")
    @Expose
    var parkingLocation: String = ""

    @SerializedName("parkingLocation")
    @Expose
    var parkingLocationTicket: String = ""

    @SerializedName("secure_id")
    @Expose
    var secureId: String = ""

    @SerializedName("imgLockeys")
    @Expose
    var imgLockeys: ArrayList<String>? = null

    @SerializedName("is_reject")
    @Expose
    var reject: Boolean? = false

    @SerializedName("booking_time")
    @Expose
    var bookingTime: Long = 0

    @SerializedName("date_created")
    @Expose
    var dateCreated: Long? = 0

    @SerializedName("point")
    @Expose
    var point: Int? = 0

    @SerializedName("contact_person_name")
    @Expose
    var contactPersonName: String? = ""

    @SerializedName("whatsapp_link")
    @Expose
    var whatsappLink: String? = ""

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String = ""

    @SerializedName("daily_price")
    @Expose
    var dailyPrice: Int? = 0

    @SerializedName("parking_type")
    @Expose
    var parkingType: String? = ""

    @SerializedName("is_extend")
    @Expose
    var extend: Boolean? = false

    @SerializedName("is_promo_2w")
    private var isPromo2w: Boolean? = null

    @SerializedName("payment_method")
    @Expose
    var payment_method: String? = ""

    @SerializedName("paymentExpired")
    @Expose
    var paymentExpired: String? = ""

    @SerializedName("payment_expired")
    @Expose
    var payment_expired: String? = ""

    /**
     * Declared without a type, so Kotlin infers a non-null String from the empty initializer;
     * orderId, order_id and scanResponse work the same way.
     */
    @SerializedName("paymentMethod")
    var paymentMethod = ""

    @SerializedName("orderId")
    var orderId = ""

    @SerializedName("order_id")
    var order_id = ""

    @SerializedName("expired")
    var expired: Long? = 0

    @SerializedName("image")
    var image: String = ""

    @SerializedName("scan_response")
    var scanResponse = ""

    @SerializedName("payment_status")
    var paymentStatus: String? = ""

    /**
     * Returns the stored value as is, so null means the key was absent or null, not false.
     */
    fun isPromo2w(): Boolean? {
        return isPromo2w
    }

    fun setPromo2w(promo2w: Boolean?) {
        isPromo2w = promo2w
    }

    fun setClaim(claim: Boolean) {
        isClaim = claim
    }
}
