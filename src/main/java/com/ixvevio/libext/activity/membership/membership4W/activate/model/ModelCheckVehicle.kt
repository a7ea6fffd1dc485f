/*
 * Gson model for a vehicle check, using camelCase JSON keys, with the year held as a String rather
 * than an Int.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

import com.google.gson.annotations.SerializedName

class ModelCheckVehicle {
    @SerializedName("regCode")
    var regCode: String = ""

    @SerializedName("vehicleYear")
    var vehicleYear: String = ""

    @SerializedName("vehicleBrandTypeId")
    var vehicleBrandTypeId: String = ""

    @SerializedName("vehicleBrandName")
    var vehicleBrandName: String = ""

    @SerializedName("vehicleBrandType")
    var vehicleBrandType: String = ""
}
