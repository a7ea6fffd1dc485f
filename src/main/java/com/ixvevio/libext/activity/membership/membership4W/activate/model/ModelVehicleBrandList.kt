/*
 * Gson model for one vehicle brand entry, pairing its id, name and brand type with a vehicle type.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

import com.google.gson.annotations.SerializedName

class ModelVehicleBrandList {
    @SerializedName("id")
    var id:String = ""

    @SerializedName("brand_name")
    var brand_name:String = ""

    @SerializedName("brand_type")
    var brand_type:String = ""

    @SerializedName("vehicle_type")
    var vehicle_type:String = ""
}
