/*
 * Stores one vehicle brand as a Realm row keyed by id. Each alternate name lets Gson read either a
 * snake_case or a camelCase key, such as "brand_name" or "brandName", while serialization writes
 * only the first name, so output always uses snake_case keys.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class VehicleBrand: RealmObject(), Serializable {

    @PrimaryKey
    @Expose @SerializedName(value = "id", alternate = ["uuId"])
    var id: String = ""

    @Expose @SerializedName("version")
    var version: String = ""

    @Expose @SerializedName(value = "brand_name", alternate = ["brandName"])
    var brandName: String = ""

    @Expose @SerializedName(value = "brand_type", alternate = ["brandType"])
    var brandType: String = ""

    @Expose @SerializedName(value = "vehicle_type", alternate = ["vehicleType"])
    var vehicleType: String = ""
}
