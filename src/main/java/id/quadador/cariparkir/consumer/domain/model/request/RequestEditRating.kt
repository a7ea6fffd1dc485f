/*
 * Pairs a rating id with a new rate point, which defaults to 5 when omitted.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

data class RequestEditRating (@SerializedName("rating_id")
                              val rating_id: String? = "",
                              @SerializedName("rate_point")
                              val rate_point: Int = 5)
