/*
 * Holds user-profile values that Gson maps to JSON keys through SerializedName. The no-argument
 * constructor sets gender to the None code. The second constructor fills the eight public values
 * and leaves every private field at its default, so version, id, password and the rest go out
 * empty or zero.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

import io.realm.annotations.PrimaryKey

class UserProfileRequest {

    @SerializedName("version")
    private var version: Int = 0

    @PrimaryKey
    @SerializedName("id")
    private var id: String = ""

    /**
     * The Kotlin name and the JSON key differ: this value travels as "email".
     */
    @SerializedName("email")
    var username: String = ""

    @SerializedName("socialmedia_uuid")
    var socmedUuid: String = ""

    @SerializedName("firebase_uuid")
    var firebaseUuid: String = ""

    @SerializedName("secret")
    var secret: String = ""

    @SerializedName("full_name")
    var fullName: String = ""

    @SerializedName("phone")
    var phone: String = ""

    @SerializedName("password")
    private var password: String = ""

    @SerializedName("birth_date")
    private var birthDate: String = ""

    /**
     * A val, so after construction only Gson reflection can change it. Instances built with the
     * no-argument constructor send "N".
     */
    @SerializedName("gender")
    val gender: String

    @SerializedName("qrCode")
    private var qrCode: String = ""

    @SerializedName("default_reg_code")
    private var defaultRegCode: String = ""

    @SerializedName("status_login")
    var statusLogin: String = ""

    /**
     * It is private with no setter, so every instance carries "ANDROID" unless Gson overwrites it
     * while reading.
     */
    @SerializedName("platform")
    private var platform: String = "ANDROID"


    /**
     * code is the value stored in gender, so None gives "N". toString returns the display label
     * instead, which means a string template shows the label, not the code.
     */
    enum class Gender(val code: String, private val gender: String) {
        Female("F", "Perempuan"),
        Male("M", "Laki - laki"),
        None("N", "Tidak ada");

        override fun toString(): String = gender
    }

    constructor() {
        this.gender = Gender.None.code
    }


    constructor(
        username: String,
        socmedUuid: String,
        firebaseUuid: String,
        secret: String,
        fullName: String,
        phone: String,
        gender: String,
        statusLogin: String
    ) {
        this.username = username
        this.socmedUuid = socmedUuid
        this.firebaseUuid = firebaseUuid
        this.secret = secret
        this.fullName = fullName
        this.phone = phone
        this.gender = gender
        this.statusLogin = statusLogin
    }
}
