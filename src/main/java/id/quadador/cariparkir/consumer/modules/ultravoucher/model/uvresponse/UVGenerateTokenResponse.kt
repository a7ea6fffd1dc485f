/*
 * Token generation or refresh reply: message, token result, numeric status.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse

data class UVGenerateTokenResponse(
    val message: String? = null,
    val result: Result? = null,
    val status: Int? = null
)
