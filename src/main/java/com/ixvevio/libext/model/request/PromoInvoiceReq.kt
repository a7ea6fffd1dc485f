/*
 * Mutable, Serializable promo invoice fields with empty or zero defaults; unlike
 * PromoInvoiceRequest, it has no Gson annotations and no promo id list.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class PromoInvoiceReq : Serializable {
    var promo_id: String = ""
    var minimum_amount: Int = 0
    var package_id: String = ""
    var payment_method_id: String = ""
    var transaction_type: String = ""
    var parking_code: String = ""
    var req_code: String = ""
    var brand_type: String = ""
    var customer_email: String = ""
}
