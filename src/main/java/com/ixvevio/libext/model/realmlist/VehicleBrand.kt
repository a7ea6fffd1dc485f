/*
 * Holds one vehicle brand record as Gson maps it from JSON. It is Serializable, so the whole
 * object can also be passed around through Java serialization.
 */
package com.ixvevio.libext.model.realmlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VehicleBrand : Serializable {

    /**
     * Gson reads either the snake_case name or its camelCase alternate into each field but always
     * writes the first name; a missing key keeps the empty-string default.
     */
    @Expose
    @SerializedName(value = "id", alternate = ["uuId"])
    var id: String = ""

    @Expose
    @SerializedName("version")
    var version: String = ""

    @Expose
    @SerializedName(value = "brand_name", alternate = ["brandName"])
    var brandName: String = ""

    @Expose
    @SerializedName(value = "brand_type", alternate = ["brandType"])
    var brandType: String = ""

    @Expose
    @SerializedName(value = "vehicle_type", alternate = ["vehicleType"])
    var vehicleType: String = ""
}
