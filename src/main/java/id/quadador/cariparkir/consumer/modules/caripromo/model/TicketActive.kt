/*
 * Describes an active ticket, with its redeem token and partner contacts.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class TicketActive(){
    /**
     * Only status is a var; Kotlin code cannot reassign any other field.
     */
    var status:String = "active"
    val transactionId: String = ""
    val expiredTime: String = ""
    val productImage: String = ""
    val productName: String = ""
    val merchantName: String = ""
    val typePayment: String = ""
    val token_redeem: String = ""
    val partnerName:String = ""
    val web_link: String = ""
    val whatsapp : String = ""

}
