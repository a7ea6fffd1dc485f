/*
 * Lets the user pick a payment method for a 4W membership order from three collapsible
 * RecyclerView sections: credit card, virtual account and e-wallet. Each section has its own
 * Membership4WPaymentMethodAdapter. initData sorts the order's merchants into the three adapters
 * by paymentChannel, hides any section with no entries and stores the caller's listener. When a
 * merchant is picked in any adapter, this view sends an AppsFlyer event if a user profile exists,
 * calls reset on the other two adapters and forwards the merchant to the listener. Tapping a
 * section header toggles its list and arrow icon.
 */
package com.ixvevio.libext.ui.membership

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.membership4w.Membership4WPaymentMethodAdapter
import com.ixvevio.libext.model.response.membership.Merchant4W
import com.ixvevio.libext.model.response.membership.OrderMembership4W

class PaymentMethodMembership4WOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    Membership4WPaymentMethodAdapter.MembershipPaymentMethodAdapterListener {

    /**
     * Host callbacks, one for choosing a merchant and one for the Astrapay activation action on a
     * merchant row.
     */
    interface MembershipPaymentMethodAdapterListener {
        fun onClickPaymentMethodMembership(data: Merchant4W)
        fun onClickActivatedAstrapay(item: Merchant4W)
    }

    /**
     * Set in initData; before that the forwarding overrides do nothing.
     */
    private var listener: MembershipPaymentMethodAdapterListener? = null
    /**
     * adapter serves credit-card merchants in listMethod, adapterVA serves virtual-account
     * merchants in listMethodVA, and adapterEwallet serves e-wallet merchants in
     * listMethodEwallet; all three report back to this view.
     */
    private val adapter: Membership4WPaymentMethodAdapter = Membership4WPaymentMethodAdapter(this)
    private val adapterVA: Membership4WPaymentMethodAdapter = Membership4WPaymentMethodAdapter(this)
    private val adapterEwallet: Membership4WPaymentMethodAdapter = Membership4WPaymentMethodAdapter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.payment_method_membership_4w_order_kg_view, this)
        initAdapter()

        // A visible list collapses to GONE with the expand_more arrow; any other state expands to
        // VISIBLE with expand_less. ly_credit and ly_va below follow the same pattern for their
        // own lists.
        findViewById<LinearLayout>(R.id.ly_wallet).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethodEwallet).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.listMethodEwallet).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_wallet).setImageResource(R.drawable.expand_more)
            } else {
                findViewById<RecyclerView>(R.id.listMethodEwallet).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_wallet).setImageResource(R.drawable.expand_less)
            }
        }

        findViewById<LinearLayout>(R.id.ly_credit).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethod).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.listMethod).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_credit).setImageResource(R.drawable.expand_more)
            } else {
                findViewById<RecyclerView>(R.id.listMethod).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_credit).setImageResource(R.drawable.expand_less)
            }
        }

        findViewById<LinearLayout>(R.id.ly_va).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethodVA).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.listMethodVA).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_va).setImageResource(R.drawable.expand_more)
            } else {
                findViewById<RecyclerView>(R.id.listMethodVA).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_va).setImageResource(R.drawable.expand_less)
            }
        }
    }

    /**
     * setHasStableIds throws once an adapter has registered observers, so it is called before each
     * adapter is attached. Each list also gets its own LinearLayoutManager, because a layout
     * manager can serve only one RecyclerView.
     */
    fun initAdapter() {
        adapter.setHasStableIds(true)
        val mLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethod).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.listMethod).adapter = adapter

        adapterVA.setHasStableIds(true)
        val mLayoutManagerVA = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodVA).layoutManager = mLayoutManagerVA
        findViewById<RecyclerView>(R.id.listMethodVA).adapter = adapterVA

        adapterEwallet.setHasStableIds(true)
        val mLayoutManagerEwallet = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodEwallet).layoutManager = mLayoutManagerEwallet
        findViewById<RecyclerView>(R.id.listMethodEwallet).adapter = adapterEwallet
    }

    /**
     * Merchants are sorted by exact, case-sensitive paymentChannel: VA, CREDITCARD or E-WALLET,
     * and any other channel is dropped. For example, channels [VA, E-WALLET, VA] give vVA 2
     * entries, vEwallet 1 and vCC none, so methodCC is hidden.
     */
    fun initData(
        value: OrderMembership4W,
        listener: MembershipPaymentMethodAdapterListener,
        statusAstrapayNotActivated: Boolean,
        balance: String
    ) {
        var vCC: ArrayList<Merchant4W> = ArrayList()
        var vVA: ArrayList<Merchant4W> = ArrayList()
        var vEwallet: ArrayList<Merchant4W> = ArrayList()
        for (i in value.results.merchant.indices) {
            if(value.results.merchant[i].paymentChannel == "VA"){
                vVA.add(value.results.merchant[i])
            } else if(value.results.merchant[i].paymentChannel == "CREDITCARD"){
                vCC.add(value.results.merchant[i])
            } else if(value.results.merchant[i].paymentChannel == "E-WALLET"){
                vEwallet.add(value.results.merchant[i])
            }
        }
        // Sections are only hidden here and never shown again, so a section set to GONE by an
        // earlier call stays hidden on later calls.
        if (vCC.size == 0) findViewById<RelativeLayout>(R.id.methodCC).visibility =
            View.GONE
        if (vVA.size == 0) findViewById<RelativeLayout>(R.id.methodVA).visibility =
            View.GONE
        if (vEwallet.size == 0) findViewById<RelativeLayout>(R.id.methodEwallet).visibility =
            View.GONE

        // Only the e-wallet list starts with its first entry selected
        adapter.initData(vCC, -1, statusAstrapayNotActivated, balance, "CC")
        // All three adapters get the same activation flag and balance; only the list, the starting
        // index and the section tag differ.
        adapterVA.initData(vVA, -1, statusAstrapayNotActivated, balance, "VA")
        adapterEwallet.initData(vEwallet, 0, statusAstrapayNotActivated, balance, "EWALLET")
        // The listener is stored last, after all three adapters have their data.
        this.listener = listener
    }

    /**
     * The branches differ only in the payment_method label and in which adapters are reset. VA
     * resets credit card and e-wallet, CREDITCARD resets VA and e-wallet, and every other channel
     * resets VA and credit card. The event is sent only when userProfile is non-null, but the
     * resets and the forwarding run either way.
     */
    override fun onClickPaymentMethodMembership(data: Merchant4W) {
        if(data.paymentChannel == "VA"){
            var maps: MutableMap<String, Any?> = HashMap()
            if(LibextSDK.instance.userProfile != null){
                maps.put("user_id", LibextSDK.instance.userProfile!!.id)
                maps.put("phone_number", LibextSDK.instance.userProfile!!.phone)
                maps.put("email", LibextSDK.instance.userProfile!!.username)
                maps.put("name_customer", LibextSDK.instance.userProfile!!.fullName)
                maps.put("payment_method", "Virtual Account")
                AppsFlyerLib.getInstance()
                    .trackEvent(context, "mobipass_metodepembayaran", maps)
            }
            adapter.reset()
            adapterEwallet.reset()
        }else if(data.paymentChannel == "CREDITCARD"){
            var maps: MutableMap<String, Any?> = HashMap()
            if(LibextSDK.instance.userProfile != null){
                maps.put("user_id", LibextSDK.instance.userProfile!!.id)
                maps.put("phone_number", LibextSDK.instance.userProfile!!.phone)
                maps.put("email", LibextSDK.instance.userProfile!!.username)
                maps.put("name_customer", LibextSDK.instance.userProfile!!.fullName)
                maps.put("payment_method", "Credit Card")
                AppsFlyerLib.getInstance()
                    .trackEvent(context, "mobipass_metodepembayaran", maps)
            }
            adapterVA.reset()
            adapterEwallet.reset()
        }else{
            var maps: MutableMap<String, Any?> = HashMap()
            if(LibextSDK.instance.userProfile != null){
                maps.put("user_id", LibextSDK.instance.userProfile!!.id)
                maps.put("phone_number", LibextSDK.instance.userProfile!!.phone)
                maps.put("email", LibextSDK.instance.userProfile!!.username)
                maps.put("name_customer", LibextSDK.instance.userProfile!!.fullName)
                maps.put("payment_method", "Wallet")
                AppsFlyerLib.getInstance()
                    .trackEvent(context, "mobipass_metodepembayaran", maps)
            }
            adapterVA.reset()
            adapter.reset()
        }
        // Forwarded after the resets, so the host is told only once the other sections have been
        // reset.
        if (listener != null) listener?.onClickPaymentMethodMembership(data)
    }

    /**
     * Called by the adapter and passed on to the host's onClickActivatedAstrapay when a listener
     * is set.
     */
    override fun onClickActivateAstrapay(item: Merchant4W) {
        if (listener != null) listener?.onClickActivatedAstrapay(item)
    }
}
