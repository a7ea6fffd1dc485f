/*
 * Gson-mapped, serializable record of a parking item: title, description, image, URL, location id
 * and start and end dates.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields default to null, so JSON keys that are absent stay null, and the dates are kept as
 * unparsed strings.
 */
data class ParkingInfo(
        @SerializedName("location_id")
        var location_id: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("end_date")
        var end_date: String? = null,
        @SerializedName("image")
        var image: String? = null,
        @SerializedName("start_date")
        var start_date: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("id")
        var id: String? = null
) : Serializable
