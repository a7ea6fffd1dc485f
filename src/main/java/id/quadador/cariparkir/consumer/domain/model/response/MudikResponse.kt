/*
 * Gson model grouping a data version number, one MapImage, a description text, and lists of
 * Onboarding entries and Place records.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class MudikResponse(
    @SerializedName("dataVersion")
    val dataVersion: Int? = 0,
    @SerializedName("mapImage")
    val mapImage: MapImage,
    @SerializedName("description")
    val description: String,
    @SerializedName("onboarding")
    val onboarding: List<Onboarding>? = listOf(),
    @SerializedName("places")
    val places: List<Place>? = listOf()
)
