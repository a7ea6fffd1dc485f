/*
 * Holds one cart entry for a promo product, with its prices, benefit and quota details.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ProductCartCariPromo {
    var id: String = ""
    var productName: String = ""
    var image: String = ""
    var end_date: String = ""
    var normalPrice: String = ""
    var description: String = ""
    var price: String = ""
    var userBenefitType: String = ""
    var userBenefitPrice: String = ""
    var statusPrice: Boolean = false
    /**
     * current_min_quota is an Int but min_quota is a String, so comparing them needs a conversion
     * first.
     */
    var current_min_quota: Int = 0
    var min_quota: String = ""
    var merchantName: String = ""
    var quantity: Long = 0
}
