/*
 * Shows a merchant's payment options in three collapsible sections: credit card, virtual account
 * and e-wallet, each with its own LockeyPaymentMethodAdapter list. The constructor inflates the
 * layout, attaches the adapters and wires the header toggles. initData must then be called to sort
 * the response's merchants into the sections and to register the outside listener. Each adapter
 * reports clicks back to this view, which clears the other two adapters before passing the chosen
 * merchant outward.
 */
package com.ixvevio.libext.ui.lockey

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
import com.ixvevio.libext.adapter.lockey.LockeyPaymentMethodAdapter
import com.ixvevio.libext.model.response.lockey.LowkeyReserveMerchant
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse

class PaymentMethodLockeyOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LockeyPaymentMethodAdapter.LockeyPaymentMethodAdapterListener {

    interface PaymentMethodLockeyOrderViewKGListener {
        fun onClickPaymentMethodLockeyOrderViewKG(data: LowkeyReserveMerchant)
        fun onClickActivatedAstrapay(item: LowkeyReserveMerchant)
    }

    private var listener: PaymentMethodLockeyOrderViewKGListener? = null
    /**
     * All three adapters take this view as their listener, so a click in any section arrives in
     * onClickLockeyPaymentMethodAdapter.
     */
    private val adapter = LockeyPaymentMethodAdapter(this)
    private val adapterVA = LockeyPaymentMethodAdapter(this)
    private val adapterEwallet = LockeyPaymentMethodAdapter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.payment_method_lockey_order_kg_view, this)
        initAdapter()
        // Each header switches its list between VISIBLE and GONE and swaps the arrow icon to
        // match; the state is read from the list's own visibility, so no flag is kept that could
        // drift from it.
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

    fun initAdapter() {
        // Stable ids are turned on before the adapter is attached because RecyclerView rejects
        // setHasStableIds once the adapter has registered observers, which happens on attach.
        adapter.setHasStableIds(true)
        val manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethod).layoutManager = manager
        findViewById<RecyclerView>(R.id.listMethod).adapter = adapter

        adapterVA.setHasStableIds(true)
        val manager2 = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodVA).layoutManager = manager2
        findViewById<RecyclerView>(R.id.listMethodVA).adapter = adapterVA

        adapterEwallet.setHasStableIds(true)
        val manager3 = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodEwallet).layoutManager = manager3
        findViewById<RecyclerView>(R.id.listMethodEwallet).adapter = adapterEwallet
    }

    fun initData(value: LowkeyReserveResponse, listener: PaymentMethodLockeyOrderViewKGListener, statusAstrapayNotActivated: Boolean, balance: String) {
        val data = ArrayList<LowkeyReserveMerchant>()
        val dataVa = ArrayList<LowkeyReserveMerchant>()
        val dataEwallet = ArrayList<LowkeyReserveMerchant>()
        // Group merchants by payment channel
        for (i in 0 until value.results.merchant.size) {
            // Channel names must match exactly and case-sensitively, and a merchant with any other
            // channel lands in no list. Example: channels VA, CREDITCARD, VA give two VA items and
            // one card item.
            if (value.results.merchant[i].paymentChannel == "VA") {
                dataVa.add(value.results.merchant[i])
            } else if (value.results.merchant[i].paymentChannel == "CREDITCARD") {
                data.add(value.results.merchant[i])
            } else if (value.results.merchant[i].paymentChannel == "E-WALLET") {
                dataEwallet.add(value.results.merchant[i])
            }
        }

        // A section with no merchants is hidden as a whole, header included.
        if (data.size == 0) findViewById<RelativeLayout>(R.id.methodCC).visibility = View.GONE
        if (dataVa.size == 0) findViewById<RelativeLayout>(R.id.methodVA).visibility = View.GONE
        if (dataEwallet.size == 0) findViewById<RelativeLayout>(R.id.methodEwallet).visibility = View.GONE

        // The card list is tagged "CC" here although its merchants were matched on "CREDITCARD";
        // the e-wallet adapter receives 0 as its second argument while the other two receive -1.
        adapter.initData(data, -1, statusAstrapayNotActivated, balance, "CC")
        adapterVA.initData(dataVa, -1, statusAstrapayNotActivated, balance, "VA")
        adapterEwallet.initData(dataEwallet, 0, statusAstrapayNotActivated, balance, "EWALLET")
        // The listener is stored only after the adapters are filled, and it stays null until the
        // first initData call, so a click before then is dropped by the safe call.
        this.listener = listener
    }

    /**
     * Resets all three sections at once, unlike the click handler, which leaves the clicked
     * section alone.
     */
    fun clearPayment() {
        adapter.clearPayment()
        adapterVA.clearPayment()
        adapterEwallet.clearPayment()
    }

    override fun onClickLockeyPaymentMethodAdapter(data: LowkeyReserveMerchant) {
        // The clicked merchant's own adapter is left untouched and the other two are cleared,
        // before the outside listener is told. Any channel that is neither VA nor CREDITCARD falls
        // to the last branch and is treated as e-wallet. Example: choosing a VA merchant clears
        // the card and e-wallet adapters.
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
        listener?.onClickPaymentMethodLockeyOrderViewKG(data)
    }

    /**
     * Activation requests from a list item go straight to the outside listener, or are dropped if
     * none is set yet.
     */
    override fun onClickActivateAstrapay(item: LowkeyReserveMerchant) {
        listener?.onClickActivatedAstrapay(item)
    }
}
