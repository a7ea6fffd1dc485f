/*
 * One color option for a product: its display name, image and a nullable color code.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName

data class ProductColor(
    @SerializedName("color_name")
    val color: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("color_code")
    val color_code: String? = ""

)
