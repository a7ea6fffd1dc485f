/*
 * Describes one created order, with identifiers, audit dates, payment details and product lines.
 * Almost every field is a read-only string.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class ItemAddTransactionOrder : Serializable {
    /**
     * amount, normal_price and discount are strings, so they must be parsed before any arithmetic.
     * An empty default fails numeric parsing.
     */
    val amount: String = ""
    var status: Int = 0
    /**
     * Unlike order_status, status is an Int with a private setter, so Kotlin code elsewhere reads
     * it as 0 unless it is set reflectively.
     */
    private set
    val created_by : String = ""
    val date_created  : String = ""
    val order_id : String = ""
    val order_status : String = ""
    val payment_method : String = ""
    val customer_id : String = ""
    val order_expired : String = ""
    val normal_price : String = ""
    val products : ArrayList<ItemProductAddOrder> = arrayListOf()
    val id : String = ""
    val created_date : String = ""
    val date_deleted : String = ""
    val modified_date : String = ""
    val deleted_by : String = ""
    val modified_by : String = ""
    val va_number : String = ""
    val subscription_user_id : String = ""
    val payment_url : String = ""
    val merchant_code: String = ""
    val discount: String = ""
    val promo_id: String = ""
    val promo_code: String = ""
    val payment_order_id: String = ""
}
