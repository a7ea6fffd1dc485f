/*
 * Declares the two sides of the membership detail screen: the presenter fetches membership data
 * and cancels account deletion, and the view shows loading and gets each request's result.
 */
package com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w

import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.Membership4WMines

interface DetailMembership4WContract {
    interface View{
        fun showLoading()
        fun dismissLoading()
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(message: String)
        fun successGetDetailMembership4w(value: Membership4WMines)
        /**
         * Unlike the cancel-deletion failure, this callback carries no message, so the view has to
         * supply its own text.
         */
        fun failedGetDetail4w()
    }

    interface Presenter{
        fun detailSubscription4w(request: Membership4WMineRequest)
        fun recoverDeleteAccount()
        fun onDestroy()
    }
}
