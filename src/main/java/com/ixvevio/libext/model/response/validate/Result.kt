/*
 * Mutable holder of promo validation figures; every field defaults to zero or empty.
 */
package com.ixvevio.libext.model.response.validate

class Result {

    var percentageValue: Float = 0f

    var totalAmount: Float = 0f

    var totalPromo: Float = 0f

    var id = ""

    var promoName = ""

    var promoType = ""

    var promoCode = ""
}
