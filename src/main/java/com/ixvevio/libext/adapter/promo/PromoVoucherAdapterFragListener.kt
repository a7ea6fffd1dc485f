/*
 * Receives voucher row taps with a tag, and the Promo whose use button was pressed.
 */
package com.ixvevio.libext.adapter.promo

import com.ixvevio.libext.model.response.promo.Promo

interface PromoVoucherAdapterFragListener {
    fun onClickPromoVoucher(voucher: Promo, isAvailable: String)
    fun onClickUsePromoVoucher(voucher: Promo)
}
