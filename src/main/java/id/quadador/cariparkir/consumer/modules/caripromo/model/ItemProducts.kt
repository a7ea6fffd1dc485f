/*
 * Holds one product entry as plain mutable fields, each defaulting to an empty string or false, so
 * a new instance never carries nulls.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemProducts {
    var productImage: String = ""
    var productName: String = ""
    var normal_price: String = ""
    var caripromo_price: String = ""
    var user_benefit_type: String = ""
    var user_benefit_price: String = ""
    var quantity: String = ""
    var merchantName: String = ""
    var productId: String = ""
    var voucherId: String = ""
    var partnerName: String = ""
    var web_link: String = ""
    var whatsapp: String = ""
    var redeemToken: String = ""
    var isExpired: Boolean = false
    var expiredTime: String = ""
    var statusPrice: Boolean = false
    /**
     * The list reference cannot be reassigned, so entries are added to or cleared from this same
     * list.
     */
    val cariPromoPoi: ArrayList<CariPromoPoi> = arrayListOf()

}
