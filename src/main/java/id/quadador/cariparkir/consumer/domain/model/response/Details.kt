/*
 * Pairs an image string with a ratio string, both nullable and defaulting to empty.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class Details(
    @SerializedName("image")
    val image: String? = "",
    @SerializedName("ratio")
    val ratio: String? = ""
)
