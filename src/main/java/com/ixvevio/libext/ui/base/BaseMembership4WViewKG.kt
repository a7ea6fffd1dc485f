/*
 * A FrameLayout compound view that inflates a layout holding a tab strip, an offered-membership
 * list and an owned-membership list, and relays all their callbacks to one external listener. The
 * initData overloads bind either offered (Membership4Ws) or owned (Membership4WMines) data without
 * touching visibility. The initDataFirstTime overloads also choose which list is visible and set
 * the tab state. Tab clicks swap list visibility before forwarding, so at most one list shows
 * after a click.
 */
package com.ixvevio.libext.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Membership4Ws
import com.ixvevio.libext.ui.membership.Membership4WViewKG
import com.ixvevio.libext.ui.membership.MyMembership4WViewKG
import com.ixvevio.libext.ui.tab.TabMembershiprViewKG
import kotlinx.android.synthetic.main.base_membersip_4w_kg_view.view.*

class BaseMembership4WViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    TabMembershiprViewKG.TabPromoVoucherKGListener,
    MyMembership4WViewKG.MyMembershipViewKGListener,
    Membership4WViewKG.MembershipViewKGListener {

    // Stays null until one of the init methods runs; forwarding uses safe calls, so clicks before
    // binding are dropped.
    private var listener: BaseMembershipViewKGListener? = null


    init {
        // Passing this as root attaches the layout here, which makes the synthetic tabMembership,
        // membershipList and myMembership references resolvable.
        LayoutInflater.from(context).inflate(R.layout.base_membersip_4w_kg_view, this)

    }

    // Counts come from memberships.results and items from results.data; only membershipList is
    // refreshed, and myMembership keeps its old contents.
    fun initData(memberships: Membership4Ws, listener: BaseMembershipViewKGListener) {
        tabMembership.initData(
            memberships.results.totalOffered, memberships.results.totalMySubscription, this
        )
        membershipList.setMembershipViewKGListener(this, memberships.results.data)
        this.listener = listener
    }

    // totalOffered and totalMySubscription are nullable here, so a response missing either throws
    // NullPointerException before anything is bound.
    fun initData(memberships: Membership4WMines, listener: BaseMembershipViewKGListener) {
        tabMembership.initData(
            memberships.totalOffered!!, memberships.totalMySubscription!!, this
        )
        myMembership.setMyMembershipViewKGListener(this, memberships.results)
        this.listener = listener
    }

    // Forces the owned list visible and the offered list hidden, binds it, then calls
    // isMine(false) on the tab strip.
    fun initDataFirstTime(memberships: Membership4WMines, listener: BaseMembershipViewKGListener) {
        membershipList.visibility = View.GONE
        myMembership.visibility = View.VISIBLE
        tabMembership.initData(
            memberships.totalOffered!!, memberships.totalMySubscription!!, this
        )
        myMembership.setMyMembershipViewKGListener(this, memberships.results)
        this.listener = listener
        tabMembership.isMine(false)
    }

    // Mirror of the owned-list version: shows membershipList, hides myMembership and finishes with
    // isMine(true).
    fun initDataFirstTime(memberships: Membership4Ws, listener: BaseMembershipViewKGListener) {
        membershipList.visibility = View.VISIBLE
        myMembership.visibility = View.GONE
        tabMembership.initData(
            memberships.results.totalOffered, memberships.results.totalMySubscription, this
        )
        membershipList.setMembershipViewKGListener(this, memberships.results.data)
        this.listener = listener
        tabMembership.isMine(true)
    }

    // Covers the tab strip plus both lists, whereas loadingMembership leaves the tab skeleton
    // untouched.
    fun loadingAllMembership() {
        tabMembership.loadingSkeleton()
        loadingMembership()
    }

    fun dismishAllMembership() {
        tabMembership.dismissSkeleton()
        dismishMembership()
    }

    fun loadingMembership() {
        myMembership.loadingSkeleton()
        membershipList.loadingSkeleton()
    }

    fun dismishMembership() {
        myMembership.dismissSkeleton()
        membershipList.dismissSkeleton()
    }

    // Visibility is switched here, before the listener is told, so the host sees the new tab
    // already displayed.
    override fun onMyMembershipTabClick() {
        myMembership.visibility = View.VISIBLE
        membershipList.visibility = View.GONE
        listener?.onMyMembershipTabClick()
    }

    override fun onMembershipTabClick() {
        membershipList.visibility = View.VISIBLE
        myMembership.visibility = View.GONE
        listener?.onMembershipTabClick()
    }

    // Item clicks carry the tapped model unchanged to the host.
    override fun onClickMyMembership(membership: Membership4WMine) {
        listener?.onClickMyMembership(membership)
    }

    override fun onClickUseMyMembership(membership: Membership4WMine) {
        listener?.onClickUseMyMembership(membership)
    }

    override fun onClickMembership(membership: Membership4W) {
        listener?.onClickMembership(membership)
    }

    // Implemented by the host; this view is its only source of these events.
    interface BaseMembershipViewKGListener {
        fun onClickMembership(membership: Membership4W)
        fun onClickMyMembership(membership: Membership4WMine)
        fun onClickUseMyMembership(membership: Membership4WMine)
        fun onMyMembershipTabClick()
        fun onMembershipTabClick()
    }
}
