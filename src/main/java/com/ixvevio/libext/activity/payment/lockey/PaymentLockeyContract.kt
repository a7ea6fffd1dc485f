/*
 * Declares the Lockey payment screen contract: load an order's detail by id and location, or
 * cancel one. The view gets a success callback with the response and a failure callback with no
 * argument for each.
 */
package com.ixvevio.libext.activity.payment.lockey

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.request.CancelLockeyRequest
import com.ixvevio.libext.model.response.lockey.CancelLockeyResponse
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey

interface PaymentLockeyContract {
    interface Presenter {
        fun getDetailOrderLockey(id: String, location: String)
        fun cancelLockey(request: CancelLockeyRequest)
        fun onDestroy()
    }

    interface View : BaseView {
        fun successGetDetail(value: DetailOrderLockey)
        fun failedGetDetail()

        fun successCancelLockey(value: CancelLockeyResponse)
        fun failedCancelLockey()
    }
}
