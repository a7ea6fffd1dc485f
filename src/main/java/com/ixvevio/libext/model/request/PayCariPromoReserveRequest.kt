/*
 * Carries the values of a payment reservation as a Serializable object with mutable fields, mixing
 * camelCase and snake_case names. Strings default to empty, amounts to 0 and caripromoIds to a new
 * empty list.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class PayCariPromoReserveRequest: Serializable {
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
    var paymentType :String= ""
    var customer_email : String = ""
    var promo_id : String = ""
    var transaction_type : String = ""
    var package_id : String = ""
    var payment_method_id : String = ""
    /**
     * Each instance gets its own list. Java serialization also writes every element, so
     * CaripromoId objects must themselves be Serializable or writing the request fails.
     */
    var caripromoIds : ArrayList<CaripromoId> = ArrayList()
    var promoCode: String = ""
}
