/*
 * Gson model holding flag, icon and title strings, each nullable with an empty default.
 */
package id.quadador.cariparkir.consumer.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Content(
    @SerializedName("flag")
    val flag: String? = "",
    @SerializedName("icon")
    val icon: String? = "",
    @SerializedName("title")
    val title: String? = ""
)
