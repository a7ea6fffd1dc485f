/*
 * Gson-mapped parking category; keys missing from the JSON keep their empty defaults.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

class CategoryParking {
    @SerializedName("category_name")
    var categoryName: String? = ""

    @SerializedName("image_url")
    var imageUrl: String? = ""
}
