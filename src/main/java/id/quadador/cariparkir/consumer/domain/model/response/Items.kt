/*
 * Holds an id and text pair that Gson parses from JSON.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

data class Items(
  @SerializedName("id") val id: String? = "",
  @SerializedName("text") val text: String? = ""
)
