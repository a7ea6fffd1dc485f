/*
 * A FrameLayout compound view with a tab strip, an owned-membership list, an offered-membership
 * list and a payment-instruction tab layout. It forwards every tab and item event to one host
 * listener. Unlike the 4W variant, a single initData fills both lists from one Memberships
 * response. Tab switches also show or hide the payment-instruction tabs. Tapping "use" on an owned
 * membership first sends an AppsFlyer event built from the signed-in user's profile.
 */
package com.ixvevio.libext.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.ui.membership.MembershipViewKG
import com.ixvevio.libext.ui.membership.MyMembershipViewKG
import com.ixvevio.libext.ui.tab.TabMembershiprViewKG
import kotlinx.android.synthetic.main.base_membersip_kg_view.view.*

import java.util.HashMap

class BaseMembershipViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    TabMembershiprViewKG.TabPromoVoucherKGListener,
    MyMembershipViewKG.MyMembershipViewKGListener,
    MembershipViewKG.MembershipViewKGListener {

    /**
     * Null until initData; every forward is guarded by a safe call.
     */
    private var listener: BaseMembershipViewKGListener? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.base_membersip_kg_view, this)

    }

    /**
     * available_total and membership_total feed the tab counts, and the two lists receive
     * membership_list and available_list; visibility is left as it is.
     */
    fun initData(memberships: Memberships, listener: BaseMembershipViewKGListener) {
        tabMembership.initData(
            memberships.results.available_total, memberships.results.membership_total, this
        )
        myMembership.setMyMembershipViewKGListener(this, memberships.results.membership_list)
        membershipList.setMembershipViewKGListener(this, memberships.results.available_list)
        this.listener = listener
    }

    fun loadingAllMembership() {
        tabMembership.loadingSkeleton()
        myMembership.loadingSkeleton()
        membershipList.loadingSkeleton()
    }

    fun dismishAllMembership() {
        tabMembership.dismissSkeleton()
        myMembership.dismissSkeleton()
        membershipList.dismissSkeleton()
    }

    fun loadingMembership() {
        myMembership.loadingSkeleton()
        membershipList.loadingSkeleton()
    }

    fun dismishMembership() {
        myMembership.dismissSkeleton()
        membershipList.dismissSkeleton()
    }

    /**
     * The payment-instruction tabs are shown only together with the offered list and hidden with
     * the owned list.
     */
    override fun onMyMembershipTabClick() {
        myMembership.visibility = View.VISIBLE
        membershipList.visibility = View.GONE
        paymentInstructionTabLayout.visibility = View.GONE
        listener?.onMyMembershipTabClick()
    }

    override fun onMembershipTabClick() {
        membershipList.visibility = View.VISIBLE
        myMembership.visibility = View.GONE
        paymentInstructionTabLayout.visibility = View.VISIBLE
        listener?.onMembershipTabClick()
    }

    override fun onClickMyMembership(membership: Membership) {
        listener?.onClickMyMembership(membership)
    }

    override fun onClickMembership(membership: Membership) {
        listener?.onClickMembership(membership)
    }


    /**
     * Nothing happens without a listener. The analytics event is sent only when LibextSDK returns
     * a user profile, but the host is notified either way, after the event.
     */
    override fun onClickMyMembershipUse(membership: Membership) {
        listener?.let { it ->
            val eventValues: MutableMap<String, Any?> = HashMap()
            LibextSDK.getInstance().getUserProfile()?.let { userProfile ->
                eventValues.put("user_id", userProfile.id)
                eventValues.put("fullname", userProfile.fullName)
                eventValues.put("phone", userProfile.phone)
                eventValues.put("username", userProfile.username)
                eventValues.put("username", userProfile.username)
                eventValues.put("membership_title", membership.title)
                AppsFlyerLib.getInstance().trackEvent(
                    context, "motopass_gunakan", eventValues
                )
            }

            it.onClickMyMembershipUse(membership)
        }
    }

    /**
     * The flag is inverted before it reaches the tab strip: tabMembership(true) calls
     * isMine(false), and tabMembership(false) calls isMine(true).
     */
    fun tabMembership(isAvailable: Boolean) {
        tabMembership.isMine(!isAvailable)
    }


    /**
     * Same contract shape as the 4W view, but every item callback receives a Membership.
     */
    interface BaseMembershipViewKGListener {
        fun onClickMyMembership(membership: Membership)
        fun onClickMyMembershipUse(membership: Membership)
        fun onClickMembership(membership: Membership)
        fun onMembershipTabClick()
        fun onMyMembershipTabClick()
    }
}
