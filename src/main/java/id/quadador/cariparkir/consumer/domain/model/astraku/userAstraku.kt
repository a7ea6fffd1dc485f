/*
 * Gson model of a user whose id and username default to empty strings.
 */
package id.quadador.cariparkir.consumer.domain.model.astraku

import com.google.gson.annotations.SerializedName

data class  userAstraku(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("username")
    var username: String = ""
)
