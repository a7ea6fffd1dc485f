package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

/**
 * Serializable mall product whose prices, benefit price and show_normal_price are all strings, so
 * callers must parse them before comparing or summing.
 */
class ItemProductMall : Serializable {
    var id: String = ""
    var image: String = ""
    var name: String = ""
    var partner_price: String = ""
    var caripromo_price: String = ""
    var normal_price: String = ""
    var user_benefit_type: String = ""
    var user_benefit_price: String = ""
    var category_id: String = ""
    var merchant_id: String = ""
    var merchant_name: String = ""
    /**
     * Stored as text rather than a Boolean, so checking it means comparing strings.
     */
    var show_normal_price: String = ""
    var explore_mall_name:String = ""
}
