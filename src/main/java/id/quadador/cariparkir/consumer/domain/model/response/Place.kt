/*
 * Gson model of one place: its address, open and close hours, date range, facilities, images,
 * coordinates and thumbnail.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON keep these values. distance is the
 * only var and has no SerializedName, so Gson matches it by its field name.
 */
data class Place(
    @SerializedName("address")
    val address: String? = "",
    @SerializedName("closeHour")
    val closeHour: String? = "",
    @SerializedName("endDate")
    val endDate: String? = "",
    @SerializedName("facilities")
    val facilities: List<Facility>? = listOf(),
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("images")
    val images: List<String>? = listOf(),
    @SerializedName("latitude")
    val latitude: Double? = 0.0,
    @SerializedName("longitude")
    val longitude: Double? = 0.0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("openHour")
    val openHour: String? = "",
    @SerializedName("startDate")
    val startDate: String? = "",
    @SerializedName("thumbnail")
    val thumbnail: String? = "",
    var distance: Int = 0
)
