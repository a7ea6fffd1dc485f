/*
 * Declares both sides of a screen that loads a lowkey list, a second list and the last orders. The
 * presenter's onDestroy ends the screen's requests.
 */
package com.ixvevio.libext.activity.lockey.close

import com.ixvevio.libext.model.param.LowkeyListParam
import com.ixvevio.libext.model.response.lockey.LastOrderResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse

interface LockeyCloseContract {
    interface View {
        fun successGetDetail(value: LockeysResponse)
        fun successGetDetailAnotherLockey(value: LockeysResponse)
        fun failedGetDetail(status: String?)
        fun showLoading()
        fun dismissLoading()
        /**
         * isEmpty passes on whether the first lowkey list came back with no results.
         */
        fun successGetListLastOrderLowkey(value: LastOrderResponse, isEmpty: Boolean)
    }

    interface Presenter {
        fun getListLowkey(request: LowkeyListParam)
        fun getAnotherListLowkey(param: LowkeyListParam)
        fun getListLastOrderLowkey(isEmpty: Boolean)
        fun onDestroy()
    }

}
