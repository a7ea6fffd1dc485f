/*
 * Wraps one promo code, required at construction and changeable afterwards.
 */
package com.ixvevio.libext.model.request

class PromoRequest(
        var promoCode : String
)
