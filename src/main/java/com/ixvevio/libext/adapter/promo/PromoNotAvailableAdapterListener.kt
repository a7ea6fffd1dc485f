/*
 * Receives taps on PromoNotAvailableAdapter rows with the row's Promo and a tag.
 */
package com.ixvevio.libext.adapter.promo

import com.ixvevio.libext.model.response.promo.Promo

interface PromoNotAvailableAdapterListener {
    fun onClickPromoNotAvailable(promo: Promo, isAvailable: String)
}
