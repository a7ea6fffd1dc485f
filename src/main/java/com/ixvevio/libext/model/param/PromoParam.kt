/*
 * Mutable promo query holder; its default type "PROMO" makes the presenter's isPromo true.
 */
package com.ixvevio.libext.model.param

class PromoParam {
    var limit: Int = 100
    var offset: Int = 0
    var productType: Int = 0
    var type: String = "PROMO"
    var locationId: String = ""
    var packageId: String = ""
}
