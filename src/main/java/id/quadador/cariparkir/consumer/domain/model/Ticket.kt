/*
 * Holds one parking or booking ticket as Gson maps it from server JSON, one field per key, and
 * implements Serializable so it can be passed between Android components. Many values arrive under
 * both a camelCase and a snake_case key, and each spelling fills its own field, so code must read
 * whichever one the given response set. Gson calls the no-argument constructor, so keys left out
 * of the JSON keep their initializers. The raw scan_response string becomes a ScanResponse object
 * only when scan is read.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization also writes link, imgLockeys and arrCustomPromo, so LinkObject and
 * CustomPromo values held here must be Serializable or writing throws NotSerializableException.
 */
class Ticket : Serializable {
    @SerializedName("_link")
    @Expose
    var link: LinkObject? = null

    @SerializedName("is_cancel")
    @Expose
    var cancel: Boolean = false

    @SerializedName("status")
    @Expose
    var status: String? = ""

    @SerializedName("check_in")
    @Expose
    var checkIn: Long = 0

    @SerializedName("check_out")
    @Expose
    var checkOut: Long = 0

    @SerializedName("total")
    @Expose
    var total: Int = 0

    @SerializedName("price")
    @Expose
    var price: Double = 0.0

    @SerializedName("price_hour")
    @Expose
    var priceHour: Int = 0

    /**
     * Non-null Kotlin types do not stop Gson: a JSON null for this or any similar key is set into
     * the field by reflection, and later use can then throw a NullPointerException.
     */
    @SerializedName("secure_id")
    @Expose
    var secureId: String = ""

    @SerializedName("imgLockeys")
    @Expose
    var imgLockeys: ArrayList<String>? = null

    @SerializedName("code")
    @Expose
    var code: String = ""

    @SerializedName("qr_code_consumer")
    @Expose
    var qrCodeConsumer: String = ""

    /**
     * Either parking_name or name in the JSON fills this field.
     */
    @SerializedName(value = "parking_name", alternate = ["name"])
    @Expose
    var parkingName: String? = ""

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String = ""

    /**
     * Kotlin generates no getter for this private field, but Gson reads and writes it by
     * reflection, so is_claim still round-trips; other code can only set it.
     */
    @SerializedName("is_claim")
    @Expose
    private var isClaim = false

    fun setClaim(claim: Boolean) {
        isClaim = claim
    }

    @SerializedName("booking_time")
    @Expose
    var bookingTime: Long = 0

    @SerializedName("promo_value")
    var promo_value = 0

    @SerializedName("discount_price")
    var discount_price = 0

    @SerializedName("is_promo_2w")
    var isPromo2w: Boolean? = null

    var index: Int? = null

    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("start")
    @Expose
    var start: String? = ""

    @SerializedName("end")
    @Expose
    var end: String? = ""

    @SerializedName("service")
    @Expose
    var service: String? = ""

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

    @SerializedName("username")
    @Expose
    var username: String? = ""

    @SerializedName(value = "full_name")
    @Expose
    var fullName: String? = ""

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
     * This String is keyed checkIn, while the Long checkIn above is keyed check_in; the two hold
     * separate values.
     */
    @SerializedName("checkIn")
    @Expose
    var check_in = ""

    @SerializedName("total_point")
    @Expose
    var totalPoint: Int? = 0

    @SerializedName("regCode")
    @Expose
    var regCode: String? = ""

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
     * brand_type fills brandType and brandType fills brandTypeM, crosswise to the property names.
     */
    @SerializedName("brandType")
    @Expose
    var brandTypeM: String? = ""

    @SerializedName(value = "valet_price", alternate = ["valetPrice"])
    var valetPrice: Int? = 0

    @SerializedName("valet_description")
    @Expose
    var valetDesc: String? = ""

    @SerializedName("claim")
    @Expose
    var claim: Double? = 0.0

    @SerializedName("time")
    @Expose
    var time: Long? = 0L

    @SerializedName(value = "parking_location")
    @Expose
    var parkingLocation: String = ""

    @SerializedName("parkingLocation")
    @Expose
    var parkingLocationTicket: String = ""

    @SerializedName("is_reject")
    @Expose
    var reject: Boolean? = false

    @SerializedName("date_created")
    @Expose
    var dateCreated: Long? = 0L

    @SerializedName("point")
    @Expose
    var point: Int? = 0

    @SerializedName("contact_person_name")
    @Expose
    var contactPersonName: String? = ""

    @SerializedName("whatsapp_link")
    @Expose
    var whatsappLink: String? = ""

    @SerializedName("daily_price")
    @Expose
    var dailyPrice: Int? = 0

    @SerializedName("parking_type")
    @Expose
    var parkingType: String? = ""

    @SerializedName("is_extend")
    @Expose
    var extend: Boolean? = false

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
     * paymentMethod and payment_method above are separate keys and fields, as are orderId and
     * order_id below.
     */
    @SerializedName("paymentMethod")
    var paymentMethod = ""

    @SerializedName("orderId")
    var orderId = ""

    @SerializedName("order_id")
    var order_id = ""

    @SerializedName("expired")
    var expired: Long? = 0L

    @SerializedName("image")
    var image = ""

    @SerializedName("scan_response")
    var scanResponse = ""

    @SerializedName("promo_tnc")
    var promoTnc: String? = null

    /**
     * Gson maps this from an arrCustomPromo key; when that key is missing it stays an empty list,
     * not null.
     */
    var arrCustomPromo = ArrayList<CustomPromo>()

    @SerializedName("payment_status")
    var paymentStatus: String? = ""

    // Parses the raw scan response JSON when it holds more than an empty value
    val scan: ScanResponse?
        get() {
            // A scanResponse of "" or "{}" (length 2) gives null, while {"a":1} is parsed; a new
            // Gson parses the string on every read, and malformed JSON makes Gson throw.
            return if (scanResponse.length > 2) {
                val gson = Gson()
                gson.fromJson(scanResponse, ScanResponse::class.java)
            } else null
        }

}
