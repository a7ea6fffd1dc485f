/*
 * Describes one order as held by the single and multi order responses. Every field is a mutable
 * string that defaults to empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemCariPromoOrder {
    var id : String = ""
    var created_by : String = ""
    var created_date : String = ""
    var date_created : String = ""
    var date_deleted : String = ""
    var date_modified : String = ""
    var deleted_by : String = ""
    var modified_by : String = ""
    var order_id : String = ""
    var order_status : String = ""
    var payment_method : String = ""
    var va_number : String = ""
    var customer_id : String = ""
    var subscription_user_id : String = ""
    var order_expired : String = ""
    var payment_url : String = ""
    var amount : String = ""
    var merchant_code : String = ""
    var discount : String = ""
    var normal_price : String = ""
    var promo_id : String = ""
    var promo_code : String = ""
    var payment_order_id : String = ""
    /**
     * Here status is a String, whereas ItemAddTransactionOrder declares it as an Int, so
     * comparisons must use text.
     */
    var status : String = ""
    var carts : String = ""
}
