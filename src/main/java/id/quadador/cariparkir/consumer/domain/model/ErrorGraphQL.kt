/*
 * Gson model for a GraphQL error; message is typed Any, so non-string JSON also maps.
 */
package id.quadador.cariparkir.consumer.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ErrorGraphQL(
    @SerializedName("message")
    val message: Any = "",
    @SerializedName("httpStatusCode")
    val httpStatusCode: Int = 0
)
