/*
 * Shows the user's two-wheel subscription orders in a list and opens the payment screen for a
 * tapped order. When the view is bound, the activity checks connectivity, wires the back button
 * and sets up the list, then asks the presenter to load orders. The presenter answers through
 * loading, successGetListOrder or failedGetListOrder. On success, when a user profile exists, the
 * activity sends a MoEngage event with profile attributes and the order count, then fills the
 * adapter. A failed load closes the screen, and onDestroy lets the presenter drop its pending
 * request.
 */
package com.ixvevio.libext.activity.membership.history.history2w

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.adapter.membership.membership2w.OrderHistory2WAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.network.ApiLibextHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

class OrderHistory2WActivity : BaseActivity(), OrderHistory2WContract.View,
    OrderTwoWAdapterListener {


    /**
     * The adapter gets this activity as its listener, so taps on an order arrive at
     * onCkickOrderTwoW.
     */
    private var adapter = OrderHistory2WAdapter(this)
    /**
     * The presenter keeps this activity as its view and calls back into it from its request
     * callbacks.
     */
    private val presenter: OrderHistory2WContract.Presenter =
        OrderHistory2WPresenter(this, ApiLibextHelper.getInstance())

    override fun getActivityView(): Int {
        return R.layout.activity_order_two_w
    }

    override fun onBindView() {
        // The notice does not stop the flow: the back button and list are still set up, and the
        // request is still sent.
        if (!isInternetConnected) {
            showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        initAdapter()

    }

    /**
     * The layout manager and adapter are attached before the request starts, so the results go
     * into a list that is already on screen.
     */
    fun initAdapter() {
        val manager = LinearLayoutManager(this@OrderHistory2WActivity)
        findViewById<RecyclerView>(R.id.orderList).layoutManager = manager
        findViewById<RecyclerView>(R.id.orderList).adapter = adapter
        presenter.getListOrderSubs2w()
    }

    companion object {
        private const val TAG = "OrderTwoWActivity"
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, OrderHistory2WActivity::class.java)
        }
    }

    /**
     * Only the order id is copied into a new MembershipsPay2W, and that object is what the payment
     * screen receives.
     */
    override fun onCkickOrderTwoW(orderTwoW: OrderTwoW) {
        val data = MembershipsPay2W()
        data.results.id = orderTwoW.id
        startActivity(PaymentMembership2WActivity.newIntent(this, data))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun loading() {
        showLoading()
    }

    override fun successGetListOrder(value: OrderTwoWs) {
        // The analytics event is only sent when a profile is loaded, but the adapter below is
        // filled in either case.
        if (LibextSDK.getInstance().userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!.fullName
            )
            properties.addAttribute(
                "phone",
                LibextSDK.getInstance().userProfile!!.phone
            )
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            // the e-mail attribute is filled from the username
            properties.addAttribute(
                "email",
                LibextSDK.getInstance().userProfile!!.username
            )
            properties.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            // The transaction count is the number of returned orders as text, so three orders give
            // "3".
            properties.addAttribute(
                "jumlah_transaksi",
                value.results.size.toString()
            )
            // The two flags come from substring checks. "Motor" sets the 2W flag, "Mobil" sets the
            // 4W flag, a type containing both sets both, and a null type sets both to false.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W", true)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W", true)
                } else {
                    properties.addAttribute("vehicle_type_4W", false)
                }
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }

            MoEHelper.getInstance(this).trackEvent("Motopass_riwayat_order", properties)
        }
        adapter.initData(value.results)
    }

    /**
     * Both a failed request and an answer marked unsuccessful close the screen rather than leave
     * an empty list.
     */
    override fun failedGetListOrder() {
        finish()
    }
}
