/*
 * Immutable data class carrying user ID, order ID and source, each a non-null string under its own
 * JSON key.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

data class EarnAstrakuReq(
    @SerializedName("astraku_user_id")
    val astraku_user_id: String,
    @SerializedName("order_id")
    val order_id: String,
    @SerializedName("source")
    val source: String
)
