/*
 * Holds a parking transaction's location, reg code, result and attached promo code, plus five
 * device identifiers, as a Realm object whose fields Gson maps to snake_case keys. Every
 * constructor first blanks the five device fields to empty strings and then stores what its
 * arguments supply. This means the device fields start non-null, while location, result, promo and
 * reg code may stay null. generateId derives the next numeric id from a given number.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import id.quadador.cariparkir.consumer.domain.model.realmlist.TransactionResult

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class TransactionRequest : RealmObject {
    @Expose
    @SerializedName("parking_location")
    private var parkingLocation: String? = null
    @Expose
    @SerializedName("transaction_result")
    private var transactionResult: TransactionResult? = null
    @Expose
    @SerializedName("promo_code_request")
    private var promoCodeRequest: PromoCodeRequest? = null
    @Expose
    @SerializedName("reg_code")
    private var regCode: String? = null

    @SerializedName("platform")
    private var platform: String? = null
    @SerializedName("serial_number")
    private var serial_number: String? = null
    @SerializedName("secure_platform_id")
    private var secure_platform_id: String? = null
    @SerializedName("user_uuid")
    private var user_uuid: String? = null
    @SerializedName("advertising_id")
    private var advertising_id: String? = null

    /**
     * Realm needs this no-argument constructor, and it leaves location, result, promo and reg code
     * null.
     */
    constructor() {
        this.platform = ""
        this.serial_number = ""
        this.secure_platform_id = ""
        this.user_uuid = ""
        this.advertising_id = ""
    }

    /**
     * Stores only the reg code on top of the blank device fields.
     */
    constructor(qrCodeConsumer: String, checkOut: Long, regCode: String) {
        this.platform = ""
        this.serial_number = ""
        this.secure_platform_id = ""
        this.user_uuid = ""
        this.advertising_id = ""
        this.regCode = regCode
    }

    /**
     * Stores the location and reg code, and the device fields stay empty.
     */
    constructor(qrCodeConsumer: String, parkingLocation: String, checkIn: Long, vehicleType: String, regCode: String) {
        this.platform = ""
        this.serial_number = ""
        this.secure_platform_id = ""
        this.user_uuid = ""
        this.advertising_id = ""
        this.parkingLocation = parkingLocation
        this.regCode = regCode
    }

    /**
     * Blanks all five device fields and then overwrites four of them with the arguments, so
     * advertising_id alone stays empty and has to be set through its setter.
     */
    constructor(qrCodeConsumer: String, parkingLocation: String, checkIn: Long, vehicleType: String,
                regCode: String, platform: String, serial_number: String, secure_platform_id: String, user_uuid: String) {
        this.platform = ""
        this.serial_number = ""
        this.secure_platform_id = ""
        this.user_uuid = ""
        this.advertising_id = ""

        this.parkingLocation = parkingLocation
        this.regCode = regCode

        this.platform = platform
        this.serial_number = serial_number
        this.secure_platform_id = secure_platform_id
        this.user_uuid = user_uuid
    }

    /**
     * The setters below accept only non-null strings, so device fields built by these constructors
     * never become null through them.
     */
    fun getPlatform(): String? {
        return platform
    }

    fun setPlatform(string: String) {
        this.platform = string
    }

    fun getSerial_number(): String? {
        return serial_number
    }

    fun setSerial_number(string: String) {
        this.serial_number = string
    }

    fun getSecure_platform_id(): String? {
        return secure_platform_id
    }

    fun setSecure_platform_id(string: String) {
        this.secure_platform_id = string
    }

    fun getUser_uuid(): String? {
        return user_uuid
    }

    fun setUser_uuid(string: String) {
        this.user_uuid = string
    }

    fun getAdvertising_id(): String? {
        return advertising_id
    }

    fun setAdvertising_id(string: String) {
        this.advertising_id = string
    }

    /**
     * Returns 0 for null, and otherwise the value cut down by toInt plus one, as a Long, so 41L
     * gives 42 and 4.7 gives 5.
     */
    fun generateId(number: Number?): Number {
        var id: Long = 0

        id = if (number != null) {
            (number.toInt() + 1).toLong()
        } else {
            0
        }

        return id
    }

    fun getParkingLocation(): String? {
        return parkingLocation
    }

    fun setParkingLocation(parkingLocation: String) {
        this.parkingLocation = parkingLocation
    }

    fun getRegCode(): String? {
        return regCode
    }

    fun setRegCode(regCode: String) {
        this.regCode = regCode
    }

    fun getTransactionResult(): TransactionResult? {
        return transactionResult
    }

    fun setTransactionResult(transactionResult: TransactionResult) {
        this.transactionResult = transactionResult
    }

    fun getPromoCodeRequest(): PromoCodeRequest? {
        return promoCodeRequest
    }

    fun setPromoCodeRequest(promoCodeRequest: PromoCodeRequest) {
        this.promoCodeRequest = promoCodeRequest
    }

}
