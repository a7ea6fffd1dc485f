/*
 * Describes an expired ticket, with totals and the expiry type.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class TicketExpired {
    val totalPrice = 0L
    val totalProduct = 0L
    /**
     * status defaults to "expired" and is the only field that can be reassigned.
     */
    var status: String = "expired"
    val transactionId: String = ""
    val expiredTime: String = ""
    val productImage: String = ""
    val prductName: String = ""
    val merchantName: String = ""
    val typePayment: String = ""
    val typeExpired: String = ""
}
