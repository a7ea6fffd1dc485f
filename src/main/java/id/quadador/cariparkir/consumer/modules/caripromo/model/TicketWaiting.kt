/*
 * Describes a waiting ticket, with totals, creation date and payment type.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class TicketWaiting {
     val totalPrice: Long = 0
    val totalProduct: Long = 0
    /**
     * status defaults to "waiting" and is the only field that can be reassigned.
     */
    var status: String = "waiting"
    val transactionId: String = ""
    val expiredTime: String = ""
    val productImage: String = ""
    val prductName: String = ""
    val merchantName: String = ""
    val date_created: String = ""
    val typePayment: String = ""
}
