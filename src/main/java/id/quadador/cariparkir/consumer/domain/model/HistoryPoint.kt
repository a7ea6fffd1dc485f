/*
 * Gson model for one referral history row: the referred user, date and gender, all strings and
 * empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryPoint(
    @SerializedName("user_referral")
    val user_referral: String = "",
    @SerializedName("date")
    val date: String = "",
    @SerializedName("gender")
    val gender: String = ""
)
