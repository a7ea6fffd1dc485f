/*
 * Collects order, payment, package and customer fields for one request. minimumAmount is an Int,
 * while transactionAmount is kept as a String.
 */
package com.ixvevio.libext.model.request

class AutoAppliedRequest {
    var minimumAmount: Int = 0
    var transactionType: String = ""
    var transactionAmount: String = ""
    var parkingCode: String = ""
    var reqCode: String = ""
    var brandType: String = ""
    var customerEmail: String = ""
    var packageId: String = ""
    var paymentMethodId: String = ""
    var orderCode: String = ""
}
