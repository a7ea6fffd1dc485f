/*
 * Holds one wishlist entry; unlike ItemProducts, its prices and quota are Int values starting at
 * 0.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemWishlistCariPromo {
    var id: String = ""
    var productId: String = ""
    var image: String = ""
    var merchantName: String = ""
    var productName: String = ""
    var end_date: String = ""
    var user_benefit_type: String = ""
    /**
     * This field is an Int here, while ItemProducts keeps a field of the same name as a String.
     */
    var user_benefit_price: Int = 0
    var min_quota: Int = 0
    var price: Int = 0
    var normal_price: Int = 0
    var statusPrice: Boolean = false
    var statusProduct: Boolean = false
}
