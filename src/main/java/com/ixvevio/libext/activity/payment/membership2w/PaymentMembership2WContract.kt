/*
 * Declares the 2W membership payment screen contract: one detail load by order id, with success
 * and failure callbacks for the view.
 */
package com.ixvevio.libext.activity.payment.membership2w

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.response.order.DetailOrderTwoW

interface PaymentMembership2WContract {
    interface Presenter {
        fun getDetailOrderSubs2w(id: String)
        fun onDestroy()
    }

    interface View : BaseView {
        fun successGetDetail(value: DetailOrderTwoW)
        fun failedGetDetail()
    }
}
