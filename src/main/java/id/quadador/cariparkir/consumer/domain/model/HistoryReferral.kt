/*
 * Gson model pairing a total point count with the HistoryPoint rows, defaulting to 0 and an empty
 * ArrayList.
 */
package id.quadador.cariparkir.consumer.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryReferral(
    @SerializedName("total_point")
    val total_point: Int = 0,
    @SerializedName("history_point")
    val history_point: ArrayList<HistoryPoint> = ArrayList()
)
