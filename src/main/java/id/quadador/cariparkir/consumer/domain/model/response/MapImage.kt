/*
 * Pairs a banner image string with a list of Details entries; absent JSON keys keep these
 * defaults.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class MapImage(
    @SerializedName("bannerImage")
    val bannerImage: String? = "",
    @SerializedName("details")
    val details: List<Details>? = listOf()
)
