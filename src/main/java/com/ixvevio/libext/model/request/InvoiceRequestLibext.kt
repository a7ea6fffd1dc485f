/*
 * Carries invoice data as a Serializable object. It has no Gson annotations, so any JSON made from
 * it uses the property names as written, mixing camelCase and snake_case.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class InvoiceRequestLibext: Serializable {
    var transactionCode: String = ""
    var phone_number: String? = null
    var membershipId: String = ""
    var bankCode: String = ""
    var bankName: String = ""
    var amount: Int = 0
    var app_url: String = "https://app.example"
    var source: String = "CP"
    var type: String = ""
    var promo_code: String = ""
    /**
     * Defaults to a new instance, so callers can fill in its fields without a null check.
     */
    var promo: PromoInvoiceReq = PromoInvoiceReq()
}
