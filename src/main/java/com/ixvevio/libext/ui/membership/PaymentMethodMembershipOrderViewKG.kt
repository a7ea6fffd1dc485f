/*
 * Shows an order's payment merchants in three collapsible lists (credit card, virtual account,
 * e-wallet), each with its own adapter. initData splits the merchants by paymentChannel and gives
 * each group to its adapter. All three adapters report picks back to this view. On each pick it
 * clears the other two groups' selections, then forwards the pick to the listener passed to
 * initData. The layout is inflated in init before initAdapter runs, because every view lookup here
 * depends on it.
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

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.membership2w.MembershipPaymentMethodAdapter
import com.ixvevio.libext.model.response.membership.Merchant
import com.ixvevio.libext.model.response.membership.OrderMembership

class PaymentMethodMembershipOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    MembershipPaymentMethodAdapter.MembershipPaymentMethodAdapterListener {

    private var listener: MembershipPaymentMethodAdapterListener? = null
    /**
     * All three adapters take this view as their listener, so a pick in any list arrives at
     * onClickPaymentMethodMembership below.
     */
    private val adapter: MembershipPaymentMethodAdapter = MembershipPaymentMethodAdapter(this)
    private val adapterVA: MembershipPaymentMethodAdapter = MembershipPaymentMethodAdapter(this)
    private val adapterEwallet: MembershipPaymentMethodAdapter =
        MembershipPaymentMethodAdapter(this)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.payment_method_membership_order_kg_view, this)

        initAdapter()
        // Any visibility other than VISIBLE counts as collapsed, so a tap expands an INVISIBLE or
        // GONE list and switches the arrow to expand_less. The starting state comes from the
        // layout, and the other two headers follow the same pattern.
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

    interface MembershipPaymentMethodAdapterListener {
        fun onClickPaymentMethodMembership(data: Merchant)
        fun onClickActivatedAstrapay(item: Merchant)
    }


    /**
     * setHasStableIds must run before the adapter is attached, because RecyclerView throws once
     * the adapter has observers. Each list also gets its own LayoutManager, since one cannot be
     * attached to two RecyclerViews.
     */
    fun initAdapter() {
        adapter.setHasStableIds(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethod).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.listMethod).adapter = adapter

        adapterVA.setHasStableIds(true)
        val mLayoutManagerVA: RecyclerView.LayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodVA).layoutManager = mLayoutManagerVA
        findViewById<RecyclerView>(R.id.listMethodVA).adapter = adapterVA

        adapterEwallet.setHasStableIds(true)
        val mLayoutManagerEwallet: RecyclerView.LayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodEwallet).layoutManager = mLayoutManagerEwallet
        findViewById<RecyclerView>(R.id.listMethodEwallet).adapter = adapterEwallet
    }

    fun initData(
        value: OrderMembership,
        listener: MembershipPaymentMethodAdapterListener,
        statusAstrapayNotActivated: Boolean,
        balance: String
    ) {
        val listCC = ArrayList<Merchant>()
        val listVA = ArrayList<Merchant>()
        val listEwallet = ArrayList<Merchant>()

        // Merchants are split by exact, case-sensitive paymentChannel match, and a merchant whose
        // channel is not VA, CREDITCARD or E-WALLET appears in no list. For example, channels [VA,
        // E-WALLET, VA] give two VA entries, one e-wallet entry and an empty card list.
        for (i in 0..value.results.merchant.size - 1) {
            if (value.results.merchant[i].paymentChannel == "VA") {
                listVA.add(value.results.merchant[i])
            } else if (value.results.merchant[i].paymentChannel == "CREDITCARD") {
                listCC.add(value.results.merchant[i])
            } else if (value.results.merchant[i].paymentChannel == "E-WALLET") {
                listEwallet.add(value.results.merchant[i])
            }
        }

        // A group with no merchants has its whole section hidden, while a non-empty group leaves
        // its section's visibility as it was.
        if (listCC.size == 0) findViewById<RelativeLayout>(R.id.methodCC).visibility = View.GONE
        if (listVA.size == 0) findViewById<RelativeLayout>(R.id.methodVA).visibility = View.GONE
        if (listEwallet.size == 0) findViewById<RelativeLayout>(R.id.methodEwallet).visibility =
            View.GONE

        adapter.initData(listCC, -1, statusAstrapayNotActivated, balance, "CC")
        adapterVA.initData(listVA, -1, statusAstrapayNotActivated, balance, "VA")
        adapterEwallet.initData(listEwallet, 0, statusAstrapayNotActivated, balance, "EWALLET")
        // The listener is stored only after the adapters are filled. Until initData runs, picks
        // still clear the other groups, but the safe call drops the forward.
        this.listener = listener
    }

    /**
     * Clears the selection state of all three adapters at once, whereas the per-pick clearing
     * below leaves the picked group alone.
     */
    fun clearPayment() {
        adapter.clearPayment()
        adapterVA.clearPayment()
        adapterEwallet.clearPayment()
    }

    /**
     * Clears the groups the picked merchant does not belong to, then forwards it. Any channel
     * other than VA or CREDITCARD falls to the last branch, so an E-WALLET pick clears the card
     * and VA lists and keeps the e-wallet one.
     */
    override fun onClickPaymentMethodMembership(data: Merchant) {
        if (data.paymentChannel == "VA") {
            adapter.clearPayment()
            adapterEwallet.clearPayment()
        } else if (data.paymentChannel == "CREDITCARD") {
            adapterVA.clearPayment()
            adapterEwallet.clearPayment()
        } else {
            adapter.clearPayment()
            adapterVA.clearPayment()
        }

        this.listener?.onClickPaymentMethodMembership(data)
    }

    /**
     * Passes the adapter's activation request straight to the listener, and does nothing if
     * initData has not yet set a listener.
     */
    override fun onClickActivateAstrapay(item: Merchant) {
        this.listener?.onClickActivatedAstrapay(item)
    }
}
