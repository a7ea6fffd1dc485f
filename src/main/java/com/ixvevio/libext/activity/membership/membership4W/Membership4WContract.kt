/*
 * Declares the contract between a 4W membership screen and its presenter. Presenter methods start
 * the membership list, first-time, my-membership and detail loads. View receives their progress
 * and outcome through loading and dismiss pairs, success callbacks carrying the parsed response
 * models, and failure callbacks without arguments.
 */
package com.ixvevio.libext.activity.membership.membership4W

import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.request.Membership4WRequest
import com.ixvevio.libext.model.response.membership.DetailMembership4W
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Membership4Ws
import com.ixvevio.libext.model.response.membership.PackageMembership4Ws

interface Membership4WContract {
    /**
     * Failure callbacks take no argument, so the screen learns only which load failed, not why.
     */
    interface View {
        fun showLoading()

        fun dismissLoading()

        fun loadingFirstTime()

        fun dismissLoadingFirstTime()

        fun loadingMembership()

        fun dismissLoadingMemberships()

        fun failedGetMemberships()

        fun failedGetMembershipsFirstTime()

        fun loadingMembershipMine()

        fun dismissLoadingMembershipsMine()

        fun failedGetMembershipsFirstTimeNotMine()

        fun failedGetMembershipsMine()

        fun successgetTotal4w(value: PackageMembership4Ws)

        fun succesGetMembershipsFirstTimePackage(value: Membership4Ws)

        fun succesGetMemberships(value: Membership4Ws)

        fun succesGetMembershipsFirstTime(value: Membership4WMines)

        fun successGetDetailMembership(value: DetailMembership4W)

        fun failedGetDetailMembership()

        fun succesGetMembershipsMine(value: Membership4WMines)
    }

    interface Presenter {
        fun getMemberships(request: Membership4WRequest)

        fun getMembershipsFirstTime(request: Membership4WMineRequest)

        fun getMembershipsFirstTimeNotMine(request: Membership4WRequest)

        /**
         * The detail load is keyed by a plain id string rather than a request object.
         */
        fun detailSubscription4w(id: String)

        fun getMembershipsMine(request: Membership4WMineRequest)

        /** Ends the list and detail requests still out once the screen is destroyed. */
        fun onDestroy()
    }
}
