/*
 * Receives PromoAdapter's row taps and the promo code passed from its button.
 */
package com.ixvevio.libext.adapter.promo

import com.ixvevio.libext.model.response.promo.Promo

interface PromoAdapterListener {
    fun onClickPromo(promo: Promo, isAvailable: String)
    fun onClickCopyPromo(copy: String)
}
