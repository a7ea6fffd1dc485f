/*
 * Holds a list of image strings and a ratio string for onboarding, read by Gson.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class Onboarding(
    @SerializedName("images")
    val images: List<String>? = listOf(),
    @SerializedName("ratio")
    val ratio: String? = ""
)
