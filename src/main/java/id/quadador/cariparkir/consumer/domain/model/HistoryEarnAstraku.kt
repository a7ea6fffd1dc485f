/*
 * Gson model for one earning history entry, with an id, an integer value, an issuer, and time and
 * createdAt strings, all defaulting to empty or 0.
 */
package id.quadador.cariparkir.consumer.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryEarnAstraku(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("value")
    val value: Int = 0,
    @SerializedName("time")
    val time: String = "",
    @SerializedName("issuer")
    val issuer: String = "",
    @SerializedName("createdAt")
    val createdAt: String = ""
)
