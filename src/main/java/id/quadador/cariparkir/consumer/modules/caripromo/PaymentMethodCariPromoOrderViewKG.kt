/*
 * Shows a merchant's payment methods as three collapsible sections (credit card, virtual account
 * and e-wallet), each backed by its own CariPromoPaymentMethodAdapter inside one inflated layout.
 * initData splits the incoming list by payment_channel, hides the empty sections and hands each
 * adapter its share. It also stores the caller's listener, so clicks reach the caller only after
 * initData has run. The view is the listener of all three adapters: a selection in one list resets
 * the other two before the click is passed on.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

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

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoPaymentMethodAdapter
import id.quadador.cariparkir.consumer.modules.caripromo.model.MerchantCariPromo

class PaymentMethodCariPromoOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CariPromoPaymentMethodAdapter.CariPromoPaymentMethodAdapterListener {

    /**
     * Each section has its own adapter: adapter holds credit cards, adapterVA virtual accounts and
     * adapterEwallet e-wallets, and all three report back to this view.
     */
    private val adapter = CariPromoPaymentMethodAdapter(this)
    private val adapterVA = CariPromoPaymentMethodAdapter(this)
    private val adapterEwallet = CariPromoPaymentMethodAdapter(this)

    init {
        // Inflating with this as root attaches the layout to the view. It must come first, because
        // initAdapter and the click handlers look up its children by id.
        LayoutInflater.from(context).inflate(R.layout.payment_method_caripromo_order_kg_view, this)

        initAdapter()
        // Each header tap flips its list between VISIBLE and GONE and swaps the arrow to match:
        // expand_more when collapsed, expand_less when open. The three headers toggle
        // independently, so any number of sections can be open at once.
        findViewById<LinearLayout>(R.id.ly_wallet).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethodEwallet).visibility == View.VISIBLE){
                findViewById<RecyclerView>(R.id.listMethodEwallet).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_wallet).setImageResource(R.drawable.expand_more)

            }else{
                findViewById<RecyclerView>(R.id.listMethodEwallet).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_wallet).setImageResource(R.drawable.expand_less)
            }
        }

        findViewById<LinearLayout>(R.id.ly_credit).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethod).visibility == View.VISIBLE){
                findViewById<RecyclerView>(R.id.listMethod).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_credit).setImageResource(R.drawable.expand_more)

            }else{
                findViewById<RecyclerView>(R.id.listMethod).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_credit).setImageResource(R.drawable.expand_less)
            }

        }

        findViewById<LinearLayout>(R.id.ly_va).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.listMethodVA).visibility == View.VISIBLE){
                findViewById<RecyclerView>(R.id.listMethodVA).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_va).setImageResource(R.drawable.expand_more)

            }else{
                findViewById<RecyclerView>(R.id.listMethodVA).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_va).setImageResource(R.drawable.expand_less)
            }
        }

    }

    /**
     * Set by initData; until then, clicks from the adapters are dropped by the safe call.
     */
    private var listener: CariPromoPaymentMethodAdapterListener? = null

    /**
     * Callers implement this nested interface, not the adapter's interface of the same name.
     * Inside this class the short name resolves to this one.
     */
    interface CariPromoPaymentMethodAdapterListener {
        fun onClickPaymentMethodCariPromo(data: MerchantCariPromo)
        fun onClickActivatedAstrapay(item: MerchantCariPromo)
    }

    fun initAdapter() {
        // setHasStableIds is called before the adapter is attached, because RecyclerView rejects
        // this change once the adapter has observers.
        adapter.setHasStableIds(true)
        val manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethod).layoutManager = manager
        findViewById<RecyclerView>(R.id.listMethod).adapter = adapter

        adapterVA.setHasStableIds(true)
        val managerVA = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodVA).layoutManager = managerVA
        findViewById<RecyclerView>(R.id.listMethodVA).adapter = adapterVA

        adapterEwallet.setHasStableIds(true)
        val managerEwallet = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.listMethodEwallet).layoutManager = managerEwallet
        findViewById<RecyclerView>(R.id.listMethodEwallet).adapter = adapterEwallet

    }

    /**
     * Partitions value by payment_channel and drops entries whose channel is not VA, CREDITCARD or
     * E-WALLET. For example, channels [VA, CREDITCARD, VA, OTHER] give two VA items, one credit
     * card and no e-wallets, so methodEwallet is hidden and the OTHER entry is shown nowhere.
     */
    fun initData(
        value: ArrayList<MerchantCariPromo>,
        listener: CariPromoPaymentMethodAdapterListener,
        statusAstrapayNotActivated: Boolean,
        balance: String
    ) {
        val listItemCC: ArrayList<MerchantCariPromo> = ArrayList()
        val listItemVA: ArrayList<MerchantCariPromo> = ArrayList()
        val listItemEwallet: ArrayList<MerchantCariPromo> = ArrayList()
        for (e in value.indices) {
            if (value[e].payment_channel == "VA") {
                listItemVA.add(value[e])
            } else if (value[e].payment_channel == "CREDITCARD") {
                listItemCC.add(value[e])
            } else if (value[e].payment_channel == "E-WALLET") {
                listItemEwallet.add(value[e])
            }
        }

        // An empty list hides its whole section, header and list together.
        if (listItemCC.size == 0) {
            findViewById<RelativeLayout>(R.id.methodCC).visibility = View.GONE
        }
        if (listItemVA.size == 0) {
            findViewById<RelativeLayout>(R.id.methodVA).visibility = View.GONE
        }
        if (listItemEwallet.size == 0) {
            findViewById<RelativeLayout>(R.id.methodEwallet).visibility = View.GONE
        }

        // All three adapters get the same balance and status. The credit card list is tagged "CC"
        // although its items carry "CREDITCARD", and only the e-wallet list starts with
        // lastPosition 0 rather than -1.
        adapter.initData(data = listItemCC, lastPosition = -1, statusAstrapayNotActivated = statusAstrapayNotActivated, balance = balance, typePayment = "CC")
        adapterVA.initData(data = listItemVA, lastPosition = -1, statusAstrapayNotActivated = statusAstrapayNotActivated, balance = balance, typePayment = "VA")
        adapterEwallet.initData(data = listItemEwallet, lastPosition = 0, statusAstrapayNotActivated = statusAstrapayNotActivated, balance = balance, typePayment = "EWALLET")
        // The listener is stored last, after the adapters hold their data.
        this.listener = listener
    }

    /**
     * Resets the two sections the chosen item is not in. The else branch covers E-WALLET and any
     * other channel, so it resets the VA and credit card adapters. Example: picking a VA item
     * resets adapter and adapterEwallet, and adapterVA keeps its selection.
     */
    override fun onClickPaymentMethodCariPromo(data: MerchantCariPromo) {

        if (data.payment_channel == "VA") {
            adapter.reset()
            adapterEwallet.reset()
        } else if (data.payment_channel == "CREDITCARD") {
            adapterVA.reset()
            adapterEwallet.reset()
        } else {
            adapterVA.reset()
            adapter.reset()
        }

        this.listener?.onClickPaymentMethodCariPromo(data)
    }

    /**
     * Relays the adapter's onClickActivateAstrapay callback to the caller's
     * onClickActivatedAstrapay with the item unchanged.
     */
    override fun onClickActivateAstrapay(item: MerchantCariPromo) {
        this.listener?.onClickActivatedAstrapay(item)
    }
}
