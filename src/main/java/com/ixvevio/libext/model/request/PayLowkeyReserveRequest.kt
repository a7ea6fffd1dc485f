/*
 * Carries the values of a payment reservation as a Serializable object whose mutable fields
 * default to empty strings and zero amounts. It has the same fields as PayCariPromoReserveRequest
 * except paymentType and caripromoIds.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class PayLowkeyReserveRequest: Serializable {
    var transactionId :String= ""
    var minimum_amount :Int= 0
    var price :Int= 0
    var bankCode :String= ""
    var id :String= ""
    var method :String= ""
    var bankName :String= ""
    var phone_number : String = ""
    var membershipId :String= ""
    var source :String= ""
    var transactionCode :String= ""
    var customer_email : String = ""
    var promo_id : String = ""
    var transaction_type : String = ""
    var package_id : String = ""
    var payment_method_id : String = ""
    var promoCode: String = ""
}
