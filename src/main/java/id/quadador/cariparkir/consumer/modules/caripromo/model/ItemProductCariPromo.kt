package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

/**
 * Serializable promo product with image, name, merchant and location fields, Long prices
 * defaulting to zero, and a list of POI entries.
 */
class ItemProductCariPromo : Serializable {
    var id: String = ""
    var image: String = ""
    var name: String = ""
    var highlight_image: String = ""
    var partner_price: Long = 0
    var caripromo_price: Long = 0
    var normal_price: Long = 0
    var user_benefit_type: String = ""
    var user_benefit_price: Long = 0
    var category_id: String = ""
    var merchant_id: String = ""
    var merchant_name: String = ""
    /**
     * This flag is a Boolean here, unlike the string show_normal_price in ItemProductMall.
     */
    var show_normal_price: Boolean = false
    var statusRead: String = ""
    var poi_id: String = ""
    var poi_name: String = ""
    var poi: ArrayList<POI> = ArrayList()
}
