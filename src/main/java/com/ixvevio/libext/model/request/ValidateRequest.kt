/*
 * Mutable, Serializable validation payload holding the promo invoice fields in camelCase, plus
 * transaction amount and order code; every default is empty or zero.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class ValidateRequest : Serializable {
    var promoId: String = ""
    var minimumAmount: Int = 0
    var packageId: String = ""
    var paymentMethodId: String = ""
    var transactionType: String = ""
    var transactionAmount: String = ""
    var orderCode: String = ""
    var parkingCode: String = ""
    var reqCode: String = ""
    var brandType: String = ""
    var customerEmail: String = ""
}
