/*
 * Carries membership payment values as a Serializable object with mutable fields defaulting to
 * empty or zero. It is keyed by orderId rather than transactionId, and price is a String while
 * minimum_amount stays an Int, so a numeric price must be turned into text before assignment.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class PayMembership4WRequest: Serializable {
    var orderId :String= ""
    var minimum_amount :Int= 0
    var price :String= ""
    var bankCode :String= ""
    var id :String= ""
    var method :String= ""
    var bankName :String= ""
    var paymentMethod :String= ""
    var membershipId :String= ""
    var source :String= ""
    var transactionCode :String= ""
    var customer_email : String = ""
    var promo_id : String = ""
    var transaction_type : String = ""
    var package_id : String = ""
    var payment_method_id : String = ""
}
