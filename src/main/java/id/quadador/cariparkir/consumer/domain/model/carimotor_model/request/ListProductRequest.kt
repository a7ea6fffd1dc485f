/*
 * Holds product list filters for Gson, and several names differ from their JSON keys: content goes
 * out as location, title as category, sortBy as price and direction as page.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model.request

import com.google.gson.annotations.SerializedName

data class ListProductRequest (
        @SerializedName("location")
        val content : String = "",
        @SerializedName("category")
        val title : String? = "",
        @SerializedName("name")
        val name : String = "",
        @SerializedName("min")
        val min : String? = "",
        @SerializedName("max")
        val max : String? = "",
        @SerializedName("limit")
        val limit : String? = "",
        @SerializedName("price")
        val sortBy : String? = "",
        @SerializedName("page")
        val direction : String? = ""
)
