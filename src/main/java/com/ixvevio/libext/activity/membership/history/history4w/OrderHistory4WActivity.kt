/*
 * Shows the user's four-wheel membership orders in two tabs, ongoing and completed, and opens
 * payment for an order the user taps. onBindView wires the back and tab buttons, then initAdapter
 * attaches the list and selects the ongoing tab. Each tab selection restyles both buttons and asks
 * the presenter for that tab's list. The presenter answers through loading, successGetListOrder
 * (which fills the adapter) or failedGetListOrder (which closes the screen). Tab taps also send an
 * analytics event built from the user profile when one exists, and onDestroy forwards to the
 * presenter so a pending request is dropped.
 */
package com.ixvevio.libext.activity.membership.history.history4w

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapter
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.order.OrderFourW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.network.ApiLibextHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_order_four_w.*

class OrderHistory4WActivity : BaseActivity(),
    OrderHistory4WContract.View,
    OrderHistory4WAdapterListener
{
    // Created with this activity as its listener, so a tapped row comes back through
    // onCkickOrderFourW.
    private var adapter = OrderHistory4WAdapter(this)
    // Built when the activity object is constructed, holding this activity as its view and the
    // shared ApiLibextHelper instance.
    private val presenter: OrderHistory4WContract.Presenter = OrderHistory4WPresenter(this, ApiLibextHelper.getInstance())

    companion object {
        private const val TAG = "OrderFourWActivity"

        // The intent carries no extras, because the screen fetches its list itself once a tab is
        // chosen.
        @JvmStatic
        fun newIntent(context: Context): Intent =
            Intent(context, OrderHistory4WActivity::class.java)
    }

    override fun getActivityView() = R.layout.activity_order_four_w

    override fun onBindView() {
        // This only shows the lost-connection notice and does not return, so binding goes on and
        // initAdapter still sends the first list request.
        if (!isInternetConnected())
            showConnLost()

        icBack.setOnClickListener { onBackPressed() }
        initAdapter()

        btnNotDoe.setOnClickListener { doNotDone() }

        btnDone.setOnClickListener { doDone() }
    }

    fun initAdapter() {
        val manager = LinearLayoutManager(this)
        orderList.layoutManager = manager
        orderList.adapter = adapter

        // Selecting the ongoing tab here both styles the buttons and triggers the first fetch, so
        // the screen opens on ongoing orders.
        setActiveDeactive(false)
    }

    // Both buttons are first reset to the inactive look and then one is highlighted, so only one
    // looks active whatever the previous state; for example, isDone true leaves btnNotDoe inactive
    // and btnDone active.
    private fun setActiveDeactive(isDone: Boolean)
    {
        btnNotDoe.setTextColor(ContextCompat.getColor(this, R.color.nonActiveServiceText))
        btnNotDoe.background = (ContextCompat.getDrawable(this, R.drawable.bg_non_active_service))

        btnDone.setTextColor(ContextCompat.getColor(this, R.color.nonActiveServiceText))
        btnDone.background = (ContextCompat.getDrawable(this, R.drawable.bg_non_active_service))

        if (isDone)
        {
            btnDone.setTextColor(ContextCompat.getColor(this, R.color.activeServiceText))
            btnDone.background = (ContextCompat.getDrawable(this, R.drawable.bg_active_service))
        } else {
            btnNotDoe.setTextColor(ContextCompat.getColor(this, R.color.activeServiceText))
            btnNotDoe.background = (ContextCompat.getDrawable(this, R.drawable.bg_active_service))
        }

        // Every call fetches again, even when the user taps the tab that is already selected; the
        // presenter drops any earlier request first, so after a quick switch only the last tab's
        // answer fills the list.
        presenter.getListOrderSubs4w(isDone)
    }

    private fun doNotDone() {
        // Analytics is sent only when a profile exists; without one, the tab still switches below.
        if (LibextSDK.getInstance().userProfile != null) {
            val property = Properties()
            property.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            property.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            property.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            property.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
            // The vehicle flags come from substring tests on userVehicleType: a type containing
            // both "Motor" and "Mobil" sets both flags to true, and a null type sets both to
            // false.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    property.addAttribute("vehicle_type_2W", true)
                } else {
                    property.addAttribute("vehicle_type_2W", false)
                }

                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    property.addAttribute("vehicle_type_4W", true)
                } else {
                    property.addAttribute("vehicle_type_4W", false)
                }
            } else {
                property.addAttribute("vehicle_type_2W", false)
                property.addAttribute("vehicle_type_4W", false)
            }
            // This event name marks a tap on the ongoing tab; doDone sends its own names for the
            // completed tab.
            MoEHelper.getInstance(this).trackEvent("Mobipass_riwayatorder_berlangsung", property)
        }

        setActiveDeactive(false)
    }

    // Sends two events with identical attributes under two different names, then switches to the
    // completed tab.
    private fun doDone() {
        if (LibextSDK.getInstance().userProfile != null) {
            val property = Properties()
            property.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            property.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            property.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            property.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    property.addAttribute("vehicle_type_2W", true)
                } else {
                    property.addAttribute("vehicle_type_2W", false)
                }

                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    property.addAttribute("vehicle_type_4W", true)
                } else {
                    property.addAttribute("vehicle_type_4W", false)
                }
            } else {
                property.addAttribute("vehicle_type_2W", false)
                property.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("Mobipass_riwayatorder_selesai", property)
        }

        if (LibextSDK.getInstance().userProfile != null) {
            val property = Properties()
            property.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            property.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            property.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            property.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            property.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    property.addAttribute("vehicle_type_2W", true)
                } else {
                    property.addAttribute("vehicle_type_2W", false)
                }

                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    property.addAttribute("vehicle_type_4W", true)
                } else {
                    property.addAttribute("vehicle_type_4W", false)
                }
            } else {
                property.addAttribute("vehicle_type_2W", false)
                property.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("Mobipass_riwayatorder_selesai2", property)
        }

        // The tab switch and fetch happen whether or not a profile was present.
        setActiveDeactive(true)
    }

    // Only the order id is copied into a fresh MembershipsPay4W, so the payment screen receives
    // nothing else about the order.
    override fun onCkickOrderFourW(orderFourW: OrderFourW) {
        val res = MembershipsPay4W()
        res.results.id = orderFourW.id
        startActivity(PaymentMembership4WActivity.newIntent(this, res))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    // The presenter calls this before each list request.
    override fun loading() {
        showLoading()
    }

    // Hands the response's data to the adapter, which fills the list for the currently selected
    // tab.
    override fun successGetListOrder(value: OrderFourWs) {
        adapter.initData(value.data)
    }

    // Any failure the presenter reports here, including a response whose isSuccess is false,
    // closes the screen instead of showing an empty list.
    override fun failedGetListOrder() {
        finish()
    }
}
