/*
 * Gson body entry describing one vehicle to add, using snake_case JSON keys.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

import com.google.gson.annotations.SerializedName

class ConsumerVehicleReq {
    @SerializedName("reg_code")
    var reg_code: String = ""

    @SerializedName("vehicle_type")
    var vehicle_type: String = ""

    @SerializedName("vehicle_year")
    var vehicle_year: Int? = 0
}
