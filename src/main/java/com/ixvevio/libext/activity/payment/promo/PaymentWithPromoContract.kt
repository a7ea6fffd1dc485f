/*
 * Pairs the view and presenter roles of the promo payment screen; each role exposes only
 * initListener.
 */
package com.ixvevio.libext.activity.payment.promo

import com.ixvevio.libext.activity.base.BaseView

interface PaymentWithPromoContract {
    interface View: BaseView{
        fun initListener()
    }

    interface Presenter{
        fun initListener()
    }

}
