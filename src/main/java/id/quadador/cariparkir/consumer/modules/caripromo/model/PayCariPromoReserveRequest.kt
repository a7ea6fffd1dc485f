/*
 * Collects the fields of a promo payment request: item and promo ids, price and minimum amount as
 * integers, customer email and phone, transaction data, payment method and bank. Every field
 * starts empty or zero.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class PayCariPromoReserveRequest : Serializable {

    var id: String = ""
    var source: String = ""
    var price: Int = 0
    var customer_email: String = ""
    var transactionId: String = ""
    var transactionCode: String = ""
    var transaction_type: String = ""
    var package_id: String = ""
    var payment_method_id: String = ""
    var method: String = ""
    var membershipId: String = ""
    var phone_number: String = ""
    var minimum_amount: Int = 0
    var bankCode: String = ""
    var bankName: String = ""
    var promo_id: String = ""
}
