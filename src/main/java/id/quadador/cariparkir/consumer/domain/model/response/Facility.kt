/*
 * Names a facility with nullable lists of detail strings and Items, both empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class Facility(
    @SerializedName("details")
    val details: List<String>? = emptyList(),

    @SerializedName("items")
    val items: List<Items>? = emptyList(),

    @SerializedName("name")
    val name: String? = ""
)
