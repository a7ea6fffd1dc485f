/*
 * Declares the two halves of the membership list screen: the View takes loading, success and
 * failure callbacks, and the Presenter starts the list and validation requests whose results come
 * back through them.
 */
package com.ixvevio.libext.activity.membership.membership2W

import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.membership.ValidateMembership

interface MembershipContract {
    /**
     * Must be a BaseActivity, because the presenter casts it to show the shared server and timeout
     * screens.
     */
    interface View{
        fun loadingAll()
        fun dismissLoadingAll()
        fun succesGetMemberships(value: Memberships)
        fun successGetDetailMembershipMine(detailQuotaMembership: ValidateMembership)
        fun failedGetMemberships()
        fun failedGetDetailMembershipMine()
    }

    interface Presenter {
        fun getMemberships(request: MembershipRequest)
        fun getDetailMembershipMine(request: ValidateMembershipRequest, idMembership : String)

        /** Ends the list and detail requests still out once the screen is destroyed. */
        fun onDestroy()
    }
}
