/*
 * Response payload holding only the integer id of a registration.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse

data class DataRegister(
    val id: Int
)
