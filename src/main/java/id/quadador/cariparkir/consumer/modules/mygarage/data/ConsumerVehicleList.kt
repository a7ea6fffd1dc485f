/*
 * One vehicle entry as Gson maps it from JSON; each SerializedName gives the JSON key, and every
 * field, including the year, stays a String.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

import com.google.gson.annotations.SerializedName

data class ConsumerVehicleList(
    @SerializedName("id")
    val id: String,
    @SerializedName("vehicle_type")
    val vehicleType: String,
    @SerializedName("reg_code")
    val regCode: String,
    @SerializedName("vehicle_year")
    val vehicleYear: String,
    @SerializedName("vehicle_id")
    val vehicleID: String,
    @SerializedName("brand_name")
    val brandName: String,
    @SerializedName("brand_type")
    val brandType: String
)
