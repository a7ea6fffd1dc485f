/*
 * Holds one vehicle entry read from JSON through Gson, each field mapped to a snake_case key. The
 * fields are nullable because an explicit JSON null can overwrite the empty or zero defaults.
 */
package com.ixvevio.libext.model.response.membership.request

import com.google.gson.annotations.SerializedName

class ConsumerVehicleListAhass {
    /**
     * The JSON key is "uuId" with a capital I, not the property name.
     */
    @field:SerializedName("uuId")
    var uuid: String? = ""
    @field:SerializedName("reg_code")
    var reg_code: String? = ""
    @field:SerializedName("vehicle_type")
    var vehicle_type: String? = ""
    @field:SerializedName("vehicle_year")
    var vehicle_year: Int? = 0
    @field:SerializedName("source_brand")
    var source_brand: String? = ""
    @field:SerializedName("brand_name")
    var brand_name: String? = ""
    @field:SerializedName("brand_type")
    var brand_type: String? = ""
    @field:SerializedName("vehicle_series_uuid")
    var vehicle_series_uuid: String? = ""
}
