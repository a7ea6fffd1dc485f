/*
 * Shows the PromosLockey entries passed in the launching intent in two collapsible sections,
 * vouchers and promos. onBindView reads the intent extras through the getters, sorts each entry
 * into one list by its visibilityType, and gives each list to its own adapter together with the
 * name and price extras. It then wires the expand toggles and hides any section whose list is
 * empty. newIntent writes the same extra keys that the getters read, so starting the screen
 * through it fills every field onBindView needs.
 */
package com.ixvevio.libext.activity.promo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.adapter.lockey.PromoVoucherAdapter
import com.ixvevio.libext.adapter.lockey.VoucherPromoAdapter
import com.ixvevio.libext.model.response.lockey.PromosLockey
import com.ixvevio.libext.utils.IntentKey

class PromoVoucherAvailable : BaseActivity(), PromoVoucherAvailableContract.View,
    SwipeRefreshLayout.OnRefreshListener, VoucherPromoAdapter.VoucherPromoAdapterListener,
    PromoVoucherAdapter.PromoVoucherAdapterListener {
    /**
     * Both sections start expanded; each tap on a section's icon flips its flag, and the flag
     * picks the icon and the list visibility.
     */
    private var isExpandPromo = true
    private var isExpandVoucher = true
    /**
     * The adapters are built with this activity as their listener; they get their rows only later,
     * in onBindView.
     */
    private var adapterPromoLockey = PromoVoucherAdapter(this)
    private var adapterVoucherLockey = VoucherPromoAdapter(this)
    /**
     * Both lists are cleared before they are refilled, so binding again does not duplicate
     * entries.
     */
    private var listVoucher = arrayListOf<PromosLockey>()
    private var listPromo = arrayListOf<PromosLockey>()
    override fun getActivityView(): Int = R.layout.activity_promo_voucher_available
    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        // A section's icon switches to the expand-less arrow as soon as one of its entries is
        // found, matching its expanded flag.
        if (lowkeyDataPromo!!.size > 0) {
            listVoucher.clear()
            listPromo.clear()
            // For entries typed PRIVATE, PUBLIC and PRIVATE, listVoucher ends with two entries and
            // listPromo with one.
            for (it in lowkeyDataPromo!!.indices) {
                // private entries are vouchers, everything else is a promo
                if (lowkeyDataPromo!![it].visibilityType == "PRIVATE") {
                    findViewById<ImageView>(R.id.ic_expand_voucher).setImageResource(R.drawable.ic_action_expand_less)
                    listVoucher.add(lowkeyDataPromo!![it])
                } else {
                    listPromo.add(lowkeyDataPromo!![it])
                    findViewById<ImageView>(R.id.ic_expand_promo).setImageResource(R.drawable.ic_action_expand_less)
                }
            }
        }
        // Each adapter gets its list, the name extra ("" when absent) and the price extra (0 when
        // absent).
        if (lowkeyDataPromo != null) {
            adapterPromoLockey.initData(listPromo, name!!, price!!)
        }
        if (lowkeyDataPromo != null) {
            adapterVoucherLockey.initData(listVoucher, name!!, price!!)
        }
        findViewById<RecyclerView>(R.id.rvPromo).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPromo).adapter = adapterPromoLockey
        // Collapsing hides only the RecyclerView and shows the down arrow; the section header
        // stays visible.
        findViewById<ImageView>(R.id.ic_expand_promo).setOnClickListener {
            isExpandPromo = !isExpandPromo
            if (isExpandPromo) {
                findViewById<ImageView>(R.id.ic_expand_promo).setImageResource(R.drawable.ic_action_expand_less)
                findViewById<RecyclerView>(R.id.rvPromo).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ic_expand_promo).setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                findViewById<RecyclerView>(R.id.rvPromo).visibility = View.GONE
            }
        }
        findViewById<RecyclerView>(R.id.rvVoucher).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvVoucher).adapter = adapterVoucherLockey
        findViewById<ImageView>(R.id.ic_expand_voucher).setOnClickListener {
            isExpandVoucher = !isExpandVoucher
            if (isExpandVoucher) {
                findViewById<ImageView>(R.id.ic_expand_voucher).setImageResource(R.drawable.ic_action_expand_less)
                findViewById<RecyclerView>(R.id.rvVoucher).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ic_expand_voucher).setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                findViewById<RecyclerView>(R.id.rvVoucher).visibility = View.GONE
            }
        }

        // With no vouchers, the voucher block is hidden, and the promo block's layout params are
        // replaced by full-width, wrap-height params with zero margins.
        if (listVoucher.size <= 0) {
            findViewById<LinearLayout>(R.id.linearLayoutVoucher).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvVoucher).visibility = View.GONE
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.linearLayoutPromo).layoutParams = params
        } else {
            findViewById<LinearLayout>(R.id.linearLayoutVoucher).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVoucher).visibility = View.VISIBLE
        }

        // If both lists are empty, neither section is shown.
        if (listPromo.size <= 0) {
            findViewById<LinearLayout>(R.id.linearLayoutPromo).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvPromo).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linearLayoutPromo).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvPromo).visibility = View.VISIBLE
        }
    }

    override fun successGetData() {
        TODO("Not yet implemented")
    }

    override fun failedGetData() {
        TODO("Not yet implemented")
    }

    override fun onRefresh() {
        TODO("Not yet implemented")
    }
    /**
     * Reads the extra again on each access; the cast is unchecked, so element types are not
     * verified, and a missing extra gives null.
     */
    private val lowkeyDataPromo: ArrayList<PromosLockey>?
        get() {
            intent ?: return null
            @Suppress("UNCHECKED_CAST")
            return intent.getSerializableExtra(IntentKey.LOWKEY_PROMO) as ArrayList<PromosLockey>?
        }
    private val location: String?
        get() {
            intent ?: return null
            return intent.getStringExtra(IntentKey.LOCATION_LOCKEY) ?: ""
        }
    /**
     * Null only when there is no intent; a missing extra gives "".
     */
    val name: String?
        get() {
            intent ?: return null
            return intent.getStringExtra(IntentKey.LOCATION_NAME) ?: ""
        }
    /**
     * A missing ORIGINAL_PRICE extra gives 0.
     */
    val price: Int?
        get() {
            intent ?: return null
            return intent.getIntExtra(IntentKey.ORIGINAL_PRICE, 0)
        }

    override fun onClickAdapter(item: PromosLockey) {
        TODO("Not yet implemented")
    }
    companion object {
        private const val TAG = "PromoVoucherAvailable"
        /**
         * Puts the list as a Serializable ArrayList under LOWKEY_PROMO; location may be null, and
         * its getter then returns "".
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            data: ArrayList<PromosLockey>,
            location: String?,
            locationName: String,
            originalPrice: Int
        ): Intent {
            val intent = Intent(context, PromoVoucherAvailable::class.java)
            intent.putExtra(IntentKey.LOWKEY_PROMO, data)
            intent.putExtra(IntentKey.LOCATION_LOCKEY, location)
            intent.putExtra(IntentKey.LOCATION_NAME, locationName)
            intent.putExtra(IntentKey.ORIGINAL_PRICE, originalPrice)
            return intent
        }
    }
}
