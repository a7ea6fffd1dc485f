/*
 * Registration reply wrapping the registered id and its status metadata.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse

data class UVRegisterResponse(
    val `data`: DataRegister? = null,
    val meta: MetaRegister? = null
)
