/*
 * Ties the available promo and voucher view to the API helper; getListData returns at once without
 * using either.
 */
package com.ixvevio.libext.activity.promo

import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.network.ApiLibextHelper

class PromoVoucherAvailablePresenter internal constructor(
    private val view: PromoVoucherAvailableContract.View,
    private val apiHelper: ApiLibextHelper
) : BasePresenter(), PromoVoucherAvailableContract.Presenter {

    override fun getListData() {}
}
