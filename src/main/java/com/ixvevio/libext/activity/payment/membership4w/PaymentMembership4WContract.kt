package com.ixvevio.libext.activity.payment.membership4w

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.response.order.DetailOrderFourW

/**
 * Contract between the membership payment screen and its presenter for loading order details.
 */
interface PaymentMembership4WContract {

    interface View : BaseView {
        fun successGetDetail(value: DetailOrderFourW)
        /**
         * The view closes the screen on failure.
         */
        fun failedGetDetail()
    }

    interface Presenter {
        /**
         * Requests the order detail; the view receives exactly one of successGetDetail or
         * failedGetDetail, or neither once onDestroy has ended the request.
         */
        fun getDetailOrderSubs4w(id: String)
        fun onDestroy()
    }
}
