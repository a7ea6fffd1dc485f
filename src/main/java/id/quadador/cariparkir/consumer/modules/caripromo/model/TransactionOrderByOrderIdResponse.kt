/*
 * Describes one order, with audit fields, prices, payment details and the products and merchants
 * it includes. It is Serializable, so it can be written whole.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class TransactionOrderByOrderIdResponse: Serializable {

    /**
     * Every field is a val with a fixed default, so Kotlin code can only read it, and its type
     * comes from that default.
     */
    val id = ""
    val created_by = ""
    val created_date = ""
    val date_created = ""
    val order_id = ""
    val customer_id = ""
    val payment_order_id = ""
    val date_deleted = ""
    val order_status = ""
    val subscription_user_id = ""
    val modified_date = ""
    val deleted_by = ""
    val modified_by = ""
    val order_expired = ""
    val amount = ""
    val normal_price = ""
    val discount = ""
    val promo_id = ""
    val promo_code = ""
    val va_number = ""
    val payment_method = ""
    val payment_url = ""
    /**
     * status is an Int here, unlike the String status on the ticket classes.
     */
    val status = 0
    val message = ""
    val merchant_code: String = ""
    val products =  ArrayList<ItemProductAddOrder>()
    val merchantList =  ArrayList<MerchantCariPromo>()

}
