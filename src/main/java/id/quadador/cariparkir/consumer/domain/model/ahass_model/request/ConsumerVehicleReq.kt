/*
 * Gson model of one vehicle entry, serialized under the same snake_case names as its properties.
 */
package id.quadador.cariparkir.consumer.domain.model.ahass_model.request

import com.google.gson.annotations.SerializedName

class ConsumerVehicleReq {

    @SerializedName("vehicle_year")
    var vehicle_year: Int? = 0

    @SerializedName("vehicle_type")
    var vehicle_type: String? = ""

    @SerializedName("reg_code")
    var reg_code: String? = ""

}
