/*
 * Keeps a consumer profile as a Realm row that Gson maps from JSON, with the consumer's vehicles
 * held as a RealmList of ConsumerVehicleList rows. Gson builds it through the no-arg constructor,
 * so the init block runs first and sets each non-null String to "" and the list to an empty
 * RealmList. A parsed profile whose JSON lacks those keys therefore still holds non-null values.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class UserProfile : RealmObject(), Serializable {
    /**
     * code holds the one-letter value while toString returns the label, so Male.code is "M" and
     * Male.toString() is "Laki - laki".
     */
    enum class Gender(val code: String,private val gender: String){
        Female("F", "Perempuan"),
        Male("M", "Laki - laki"),
        None("N", "Tidak ada");

        override fun toString(): String {
            return gender
        }
    }

    @field:PrimaryKey
    @field:SerializedName("id")
    var id: String

    @field:SerializedName("email")
    var username: String


    @field:SerializedName("version")
    var version: Int = 0

    @field:SerializedName("password")
    var password: String
    @field:Expose @SerializedName("full_name")
    var fullName: String

    @field:SerializedName("phone")
    var phone: String

    @field:Expose @SerializedName("status_login")
    var statusLogin: String

    /**
     * JvmName makes the JVM accessors getIsDeleted and setIsDeleted instead of Kotlin's default
     * isDeleted and setDeleted.
     */
    @field:Expose @SerializedName("isDeleted")
    @get:JvmName("getIsDeleted")
    @set:JvmName("setIsDeleted")
    var isDeleted: Boolean = false

    @field:Expose @SerializedName("birth_date")
    var birthDate: String

    @field:Expose @SerializedName("new_birth_date")
    var newBirthDate: String

    @field:SerializedName("gender")
    var gender: String

    @field:Expose @SerializedName("consumer_vehicle_list")
    var consumerVehicleList: RealmList<ConsumerVehicleList>

    @field:SerializedName("qrCode")
    var qrCode: String

    @field:Expose @SerializedName("default_reg_code")
    var defaultRegCode: String

    init {
        id = ""
        username = ""
        fullName = ""
        phone = ""
        password = ""
        birthDate = ""
        newBirthDate = ""
        gender = ""
        qrCode = ""
        defaultRegCode = ""
        statusLogin = ""
        consumerVehicleList = RealmList()
    }
}
