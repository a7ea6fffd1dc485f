/*
 * Gson model of issued tokens; the JSON key tokenType fills the property named authPayLoad.
 */
package id.quadador.cariparkir.consumer.domain.model.astraku

import com.google.gson.annotations.SerializedName

data class authPayLoad(

    @SerializedName("tokenType")
    var authPayLoad: String = "",

    @SerializedName("accessToken")
    var accessToken: String = "",

    @SerializedName("refreshToken")
    var refreshToken: String = ""
)
