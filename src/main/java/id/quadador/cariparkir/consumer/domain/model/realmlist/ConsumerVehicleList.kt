/*
 * Stores one consumer vehicle as a Realm row keyed by id and maps it to and from JSON through Gson
 * field names. The nested enums turn vehicle categories into the one-letter codes that vehicleType
 * holds as a plain String.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ConsumerVehicleList : RealmObject {
    /**
     * toString yields the code, so Mobil prints as "C"; typeAll "A" sits outside the values, so
     * values() never returns it.
     */
    enum class VehicleType(private val vehicleType: String){
        Motor("M"),
        Mobil("C");

        override fun toString(): String {
            return vehicleType
        }

        companion object {
            const val typeAll = "A"
        }
    }

    enum class VehicleTypeForBookingPlace(private val vehicleType: String){
        Motor("M"),
        Mobil("C");

        override fun toString(): String {
            return vehicleType
        }
    }

    /**
     * Gson reads "id" or "uuId" but writes "id"; unsaved copies all share the "" default, and
     * Realm's update-style inserts replace any row with an equal key.
     */
    @PrimaryKey
    @Expose @SerializedName(value = "id", alternate = ["uuId"])
    var id: String = ""

    @Expose @SerializedName("vehicle_id")
    var vehicleId: String = ""

    @Expose @SerializedName("vehicle_type")
    var vehicleType: String = ""

    @Expose @SerializedName("reg_code")
    var regCode: String = ""

    @Expose @SerializedName("vehicle_year")
    var vehicleYear: Int = 0

    @Expose @SerializedName("version")
    var version: String = ""

    @Expose @SerializedName("brand_name")
    var brandName: String = ""

    @Expose @SerializedName("brand_type")
    var brandType: String = ""

    @Expose @SerializedName("is_default")
    var isDefault: Boolean = false

    @SerializedName("source_brand")
    private var source_brand: String = ""

    constructor()

    constructor(vehicleType: String, regCode: String) {
        this.vehicleType = vehicleType
        this.regCode = regCode
    }
}
