/*
 * Lists MobiPass packages and the user's own passes and routes each to its next screen. onBindView
 * asks for the user's own passes. An empty or failed answer falls back to the packages on offer,
 * and the tabs reload either list through the presenter. Every detail screen, whether opened by a
 * tap or by a deep-link id, is started for a result with DETAIL_REQUEST_CODE. onActivityResult
 * turns what comes back into an order or an activation.
 */
package com.ixvevio.libext.activity.membership.membership4W

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.Membership4wActivatedActivity
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.activity.membership.membership4W.location_list.LocationList4WActivity
import com.ixvevio.libext.activity.membership.order_4w.OrderMembership4WActivity
import com.ixvevio.libext.model.ServiceMembership
import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.request.Membership4WRequest
import com.ixvevio.libext.model.response.membership.DetailMembership4W
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Membership4Ws
import com.ixvevio.libext.model.response.membership.PackageMembership4Ws
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.base.BaseMembership4WViewKG
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_membership_4w.*

/**
 * MobiPass (4W) packages: the user's own passes first when there are any, else the packages on
 * offer, with a tab for each. A package opens its detail; "use" on an own pass opens the locations
 * where it can be used, or its activation while it is not active. A package id from a deep link
 * opens that package's detail directly. What a detail hands back leads on: a package to its order,
 * an own pass to its activation. The 2W twin is MembershipActivity.
 */
class Membership4WActivity : BaseActivity(), Membership4WContract.View,
    BaseMembership4WViewKG.BaseMembershipViewKGListener {

    private val presenter: Membership4WContract.Presenter =
        Membership4WPresenter(this, ApiLibextHelper.getInstance())
    // Both request objects are built once, and the same instance is sent on the first load, on its
    // fallback and on every tab click.
    private val request = Membership4WRequest("", 100, 0, "")
    private val requestMine = Membership4WMineRequest("", 100, 0, "")

    override fun getActivityView(): Int = R.layout.activity_membership_4w

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        // Without the service extra, the title falls back to the default string resource.
        val service = intent.getSerializableExtra(IntentKey.SERVICE_MEMBERSHIP) as ServiceMembership?
        titleBase.text = service?.name ?: getString(R.string.title_membership_4w)
        icBack.setOnClickListener { onBackPressed() }
        presenter.getMembershipsFirstTime(requestMine)
        val idDeepLink = intent.getStringExtra(IntentKey.ID_DEEP_LINk)
        // The deep-link detail is requested alongside the first list load, so the detail screen
        // can open over the list before the list is filled.
        if (!idDeepLink.isNullOrEmpty()) presenter.detailSubscription4w(idDeepLink)
    }

    override fun loadingFirstTime() = baseMembership.loadingAllMembership()

    override fun dismissLoadingFirstTime() = baseMembership.dismishAllMembership()

    override fun loadingMembership() = baseMembership.loadingMembership()

    override fun dismissLoadingMemberships() = baseMembership.dismishMembership()

    // Own passes and offered packages share the same loading indicator.
    override fun loadingMembershipMine() = baseMembership.loadingMembership()

    override fun dismissLoadingMembershipsMine() = baseMembership.dismishMembership()

    override fun succesGetMembershipsFirstTime(value: Membership4WMines) {
        // Without own passes the packages on offer are shown instead.
        if (value.results.isEmpty()) presenter.getMembershipsFirstTimeNotMine(request)
        else baseMembership.initDataFirstTime(value, this)
    }

    // A failed load of own passes falls back to the packages on offer, like an empty answer does.
    override fun failedGetMembershipsFirstTime() {
        presenter.getMembershipsFirstTimeNotMine(request)
    }

    override fun succesGetMembershipsFirstTimePackage(value: Membership4Ws) {
        baseMembership.initDataFirstTime(value, this)
    }

    override fun failedGetMembershipsFirstTimeNotMine() = showFailed()

    // The total package count is not used on this screen.
    override fun successgetTotal4w(value: PackageMembership4Ws) {}

    override fun succesGetMemberships(value: Membership4Ws) {
        baseMembership.initData(value, this)
    }

    override fun failedGetMemberships() = showFailed()

    override fun succesGetMembershipsMine(value: Membership4WMines) {
        baseMembership.initData(value, this)
    }

    override fun failedGetMembershipsMine() = showFailed()

    override fun successGetDetailMembership(value: DetailMembership4W) {
        // Uses the same request code as a tapped package, so the deep-link detail leads on in the
        // same way.
        startActivityForResult(DetailMembership4WActivity.newIntent(this, value.results), DETAIL_REQUEST_CODE)
    }

    override fun failedGetDetailMembership() = showFailed()

    private fun showFailed() {
        Toast.makeText(this, "Paket MobiPass gagal dimuat", Toast.LENGTH_SHORT).show()
    }

    override fun onClickMembership(membership: Membership4W) {
        startActivityForResult(DetailMembership4WActivity.newIntent(this, membership), DETAIL_REQUEST_CODE)
    }

    override fun onClickMyMembership(membership: Membership4WMine) {
        startActivityForResult(DetailMembership4WActivity.newIntent(this, membership), DETAIL_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes, a cancelled detail, or a result with no data are
        // ignored.
        if (requestCode != DETAIL_REQUEST_CODE || resultCode != RESULT_OK || data == null) return
        (data.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP) as Membership4W?)?.let {
            startActivity(OrderMembership4WActivity.newIntent(this, it, "ORDERPAYMENT"))
        }
        (data.getSerializableExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP) as Membership4WMine?)?.let {
            startActivity(activation(it))
        }
    }

    /** "Gunakan" on an active pass picks the location; "Aktivasi" on a new one opens its activation. */
    override fun onClickUseMyMembership(membership: Membership4WMine) {
        // A null is_active counts as not active, so such a pass goes to activation.
        if (membership.is_active == true) startActivity(LocationList4WActivity.newIntent(this, membership, "Gunakan_Paket"))
        else startActivity(activation(membership))
    }

    private fun activation(membership: Membership4WMine) =
        Membership4wActivatedActivity.newIntent(this, membership.id ?: "", membership.vehicle_req_code ?: "", membership, false)

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onMyMembershipTabClick() {
        presenter.getMembershipsMine(requestMine)
    }

    override fun onMembershipTabClick() {
        presenter.getMemberships(request)
    }

    companion object {
        /**
         * Ties detail launches to onActivityResult; a result under any other code is ignored.
         */
        private const val DETAIL_REQUEST_CODE = 699
        @JvmStatic
        fun newIntent(context: Context, service: ServiceMembership): Intent {
            val intent = Intent(context, Membership4WActivity::class.java)
            intent.putExtra(IntentKey.SERVICE_MEMBERSHIP, service)
            return intent
        }
    }
}
