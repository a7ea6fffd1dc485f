/*
 * Declares both sides of a screen that lists lowkeys near a position, reserves one, loads a
 * lowkey's details by QR code and cancels an account deletion. The presenter starts each request.
 * The view shows and hides the loading indicator and receives the matching success or failure
 * callback.
 */
package com.ixvevio.libext.activity.lockey.chose

import com.ixvevio.libext.model.param.LowkeyByPositionParam
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.lockey.ListByLocationResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse

interface LockeyChoseContract {
    interface View {
        fun successGetListByLocationLowkey(value: ListByLocationResponse)
        fun failedGetListByLocationLowkey(message: String)
        fun successReserveLockey(value: LowkeyReserveResponse)
        fun failedReserveLockey(message: String)
        fun succesDetailLockey(value: LockeysResponse)
        /**
         * Takes no message: the presenter calls it for every detail failure other than a server
         * error or a timeout.
         */
        fun failedDetailLockey()
        fun showLoading()
        fun dismissLoading()
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(message: String)
    }

    interface Presenter {
        fun getListByLocationLowkey(param: LowkeyByPositionParam)
        fun reserveLockey(dummy: Boolean, request: LowkeyReserveRequest)
        fun detailLockey(qrCode: String)
        fun recoverDeleteAccount()
    }

}
