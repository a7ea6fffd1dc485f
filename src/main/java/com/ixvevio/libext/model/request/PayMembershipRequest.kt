/*
 * Mutable, Serializable holder for membership payment details; every property starts as an empty
 * string or zero, so an unset field reads as empty rather than null.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class PayMembershipRequest : Serializable {
    var transactionCode: String = ""
    var membershipId: String = ""
    var price: String = ""
    /**
     * The only numeric field here; price is kept as text.
     */
    var minimum_amount: Int = 0
    var promoCode: String = ""
    var promo_id: String = ""
    var package_id: String = ""
    var payment_method_id: String = ""
    var customer_email: String = ""
    var transaction_type: String = ""
    var source: String = ""
    var method: String = ""
    var bankCode: String = ""
    var bankName: String = ""
    var id: String = ""
    var phone_number: String = ""
}
