/*
 * Presenter that forwards initListener straight back to its view, so the activity decides how its
 * buttons are wired.
 */
package com.ixvevio.libext.activity.payment.promo

import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.network.ApiLibextHelper

class PaymentWithPromoPresenter(private val view:PaymentWithPromoContract.View, apiHelper: ApiLibextHelper):
    BasePresenter(), PaymentWithPromoContract.Presenter {
    override fun initListener() {
        view.initListener()
    }


}
