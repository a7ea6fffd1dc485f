/*
 * Declares the membership detail screen's View callbacks and the Presenter requests that feed
 * them: the old and new detail schemas, the quota entries of one membership, and cancelling a
 * pending account deletion.
 */
package com.ixvevio.libext.activity.membership.membership2W.detail_membership

import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.DetailMembership
import com.ixvevio.libext.model.response.membership.MembershipNewSchema
import com.ixvevio.libext.model.response.membership.ValidateMembership

interface DetailMembershipContract {
    interface View{
        fun dismissLoading()
        fun showLoading()
        fun successGetDetailMembership(value: DetailMembership)
        fun successGetDetailMembershipNewSchema(value: MembershipNewSchema)
        fun successCancelDeleteAccount(value: Response)
        fun successGetDetailQuotaMembership(value: ValidateMembership)
        fun failedGetDetail()
        fun failedGetDetailQuotaMembershipNewSchema()
        /**
         * Receives a readable reason, taken from the server's error body when that body has one.
         */
        fun failedCancelDeleteAccount(message: String)
        fun failedGetDetailQuotaMembership()
    }

    interface Presenter {
        fun detailSubscription2w(id: String)
        fun getDetailQuotaMembership(request: ValidateMembershipRequest, idMembership : String)
        fun getDetailQuotaMembershipNew(idMembership : String)
        fun recoverDeleteAccount()
        /**
         * Ends every request started through the presenter.
         */
        fun onDestroy()
    }
}
