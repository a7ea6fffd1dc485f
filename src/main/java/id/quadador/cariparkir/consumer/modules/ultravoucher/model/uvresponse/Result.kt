/*
 * Access and refresh token pair; either may be missing (null).
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse

data class Result(
    val accessToken: String? = null,
    val refresh_token: String? = null
)
