/*
 * Lists the 2W and 4W membership services supplied by its presenter. When launched with an intent,
 * it skips the list and opens the matching membership screen at once, passing on the deep-link
 * extras. Every membership screen is started with one request code. Whatever that screen returns,
 * this activity finishes, relaying a Membership or Membership4WMine result to its caller when the
 * child sent one.
 */
package com.ixvevio.libext.activity.membership

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.activity.membership.membership4W.Membership4WActivity
import com.ixvevio.libext.adapter.membership.ServiceMembershipAdapter
import com.ixvevio.libext.model.ServiceMembership
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey

import java.util.ArrayList

class SubscriptionActivity : BaseActivity(), SubscriptionContract.View, ServiceMembershipAdapter.ServiceMembershipAdapterListener {

    private var adapter: ServiceMembershipAdapter = ServiceMembershipAdapter(this)

    private val presenter: SubscriptionContract.Presenter = SubscriptionPresenter(this, ApiLibextHelper.getInstance())

    override fun getActivityView(): Int {
        return R.layout.activity_subscription
    }

    override fun onBindView() {
        // A lost connection only shows a notice; binding and the subscription load still go ahead.
        if (!isInternetConnected) {
            showConnLost()
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        initAdapter()
        // The presenter answers synchronously through succesSetSubscription, so the list is filled
        // right after initAdapter attaches the adapter.
        presenter.getSubsription(this)
    }

    fun initAdapter()    {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.subscription).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.subscription).adapter = adapter
    }

    override fun succesSetSubscription(listSub: ArrayList<ServiceMembership>) {
        adapter.initData(listSub)

        // is2w is null only without an intent. With an intent that lacks IS2W it is false, so the
        // 4W screen opens.
        is2w()?.let {
            val intent =  if (is2w()!!) {
                // Relies on the presenter's order: index 0 is the 2W entry and index 1 is the 4W
                // entry.
                MembershipActivity.newIntent(this, listSub[0])
            } else {
                Membership4WActivity.newIntent(this, listSub[1])
            }
            intent.putExtra(IntentKey.ID_DEEP_LINk, getIdDeepLink())
            intent.putExtra(IntentKey.DEEPLINK, getDataDeepLink())
            startActivityForResult(intent, MEMBERSHIP_REQUEST_CODE)
        }
    }

    override fun onClickServiceMembership(service: ServiceMembership) {
        // Only the exact type "2w" opens the 2W screen; any other type, including "4w", opens the
        // 4W one.
        if (service.type.equals("2w")) {
            startActivityForResult(MembershipActivity.newIntent(this, service), MEMBERSHIP_REQUEST_CODE)
        } else {
            startActivityForResult(Membership4WActivity.newIntent(this, service),  MEMBERSHIP_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            MEMBERSHIP_REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK that arrives without a data intent makes this non-null assertion
                    // throw.
                    data!!.run {
                        // The available-membership extra is checked before the my-membership one,
                        // so if both are present only the Membership is relayed.
                        if (hasExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE)) {
                            val membership = getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE) as Membership
                            val i = Intent()
                            i.putExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE, membership)
                            setResult(RESULT_OK, i)
                            finish()

                        } else if (hasExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP)) {
                            val membership = getSerializableExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP) as Membership4WMine
                            val i = Intent()
                            i.putExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP, membership)
                            setResult(RESULT_OK, i)
                            finish()

                        } else {
                            finish()
                        }
                    }
                } else {
                    // A child closed without RESULT_OK also closes this screen, so control goes
                    // back to this activity's caller instead of staying on the list.
                    finish()
                }
            }

            else -> finish()
        }
    }

    /**
     * Returns null only when there is no intent, which makes succesSetSubscription show the list
     * without opening a child.
     */
    private fun is2w() : Boolean? {
        return if (intent == null) {
            null
        } else {
            intent!!.getBooleanExtra(IntentKey.IS2W, false)
        }
    }

    fun getIdDeepLink() : String {
        return if (intent == null) {
            ""
        } else {
            intent!!.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
        }
    }

    /**
     * Falls back to DeepLinkConstant.NOTHING when the intent or its DEEPLINK extra is missing.
     * getIdDeepLink falls back to an empty string in the same cases.
     */
    private fun getDataDeepLink() : String {
        return if (intent == null) {
            DeepLinkConstant.NOTHING
        } else {
            intent!!.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING
        }
    }

    companion object {
        private const val TAG = "SubscriptionActivity"
        /**
         * Matched in onActivityResult. Both the automatic open and the click path start their
         * children with this code.
         */
        private const val MEMBERSHIP_REQUEST_CODE = 699
        @JvmStatic fun newIntent(context: Context) = Intent(context, SubscriptionActivity::class.java)
    }

}
