/*
 * Defines the contract between the locker-request screen and its presenter. The presenter starts
 * the open, detail and status calls, and reports each outcome back through the matching success
 * and failure methods of View.
 */
package com.ixvevio.libext.activity.lockey.request

import android.content.Context

import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.OpenLockeyResponse
import com.ixvevio.libext.model.response.lockey.StatusLockey

interface LockeyRequestContract {

    interface Presenter {
        fun openLockey(transactionId: String, open: String)
        fun getDetailOrderLockey(context: Context, id: String, location: String)
        fun lockeyStatus(transactionId: String)
    }

    interface View {
        fun showLoading()
        fun dismissLoading()
        /**
         * In the presenter, only openLockey shows this indicator. getDetailOrderLockey uses
         * showLoading instead.
         */
        fun showLoadingOpenLockey()
        fun dismissLoadingOpenLockey()
        fun successOpenLockey(respons: OpenLockeyResponse)
        fun failedOpenLockey(respons: String)
        fun successGetDetailLockey(detailOrderLockey: DetailOrderLockey)
        fun failedGetDetail()
        fun successStatusLockey(status: StatusLockey)
        fun failedStatusLockey()
    }
}
