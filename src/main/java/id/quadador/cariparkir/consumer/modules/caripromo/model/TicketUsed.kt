/*
 * Describes a used ticket, with its voucher, product id and CariPromoPoi entries.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class TicketUsed {
    val transactionId: String = ""
    val expiredTime: String = ""
    val productImage: String = ""
    /**
     * Only productName and productId are vars that can be set after construction; the other fields
     * are fixed.
     */
    var productName: String = ""
    val merchantName: String = ""
    val typePayment: String = ""
    val voucher_id: String = ""
    val statusPrice: Boolean = false
    var productId: String = ""
    val cariPromoPoi : ArrayList<CariPromoPoi> = arrayListOf()
}
