/*
 * VoucherAdapter's callbacks for a tap on a voucher row and a tap on its use button.
 */
package com.ixvevio.libext.adapter.promo

import com.ixvevio.libext.model.response.promo.Promo

interface VoucherAdapterListener {
    fun onClickVoucher(voucher:Promo)
    fun onClickUseVoucher(voucher: Promo)
}
