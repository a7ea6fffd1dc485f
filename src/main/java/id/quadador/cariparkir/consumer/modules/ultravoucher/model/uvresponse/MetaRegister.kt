/*
 * Registration status metadata; each field is nullable and defaults null.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse

data class MetaRegister(
    val code: String? = null,
    val message: String? = null,
    val status: String? = null
)
