/*
 * Gson model of a login reply with a user and a token payload, each null if absent.
 */
package id.quadador.cariparkir.consumer.domain.model.astraku

import com.google.gson.annotations.SerializedName

data class ResponseLoginVerify(
    @SerializedName("user")
    var userAstraku: userAstraku? = null,

    @SerializedName("authPayload")
    var authPayLoad: authPayLoad? = null
)
