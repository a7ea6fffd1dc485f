/*
 * Hosts a promo or voucher picker with four parts: a list of usable items, a collapsible list of
 * items that cannot be used, a loading skeleton, and empty-state views for no items and for no
 * search results. The init block inflates the layout and attaches both adapters.
 * setPromoViewKGListener then supplies the data, the host callbacks and the isPromo flag, and
 * switches between the list and the matching empty view. Clicks reported by the two adapters come
 * back through the listener interfaces this class implements and are passed on to the host with
 * isPromo added. loadingSkeleton is shown before the data arrives, and it hides the unusable
 * section until data is set again.
 */
package com.ixvevio.libext.ui.promo_voucher

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.promo.PromoNotAvailableAdapter
import com.ixvevio.libext.adapter.promo.PromoNotAvailableAdapterListener
import com.ixvevio.libext.adapter.promo.PromoVoucherAdapterFrag
import com.ixvevio.libext.adapter.promo.PromoVoucherAdapterFragListener
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG
import com.ixvevio.libext.ui.promo.EmptyPromoSearchViewKG
import com.ixvevio.libext.ui.promo.EmptyPromoViewKG
import com.ixvevio.libext.ui.voucher.EmptyVoucherViewKG

import java.util.ArrayList

class PromoVoucherViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), PromoVoucherAdapterFragListener, PromoNotAvailableAdapterListener {

    /**
     * Callbacks to the host for the usable list; isPromo tells the host whether the list holds
     * promos or vouchers.
     */
    interface PromoVoucherViewKGListener {
        fun onClickPromoVoucher(promo: Promo, isPromo: Boolean, isAvailable: String)
        fun onClickUsePromoVoucher(promo: Promo, isPromo: Boolean)
    }

    /**
     * Callback to the host for taps on the unusable list.
     */
    interface PromoNotAvailableViewKGListener {
        fun onClickPromoNotAvailable(promo: Promo, isPromo: Boolean, isAvailable: String)
    }

    /**
     * Null until setPromoViewKGListener runs, so the safe calls below drop any clicks that happen
     * before then.
     */
    private var listener: PromoVoucherViewKGListener? = null
    private var listenerPromoNotAvailable: PromoNotAvailableViewKGListener? = null
    /**
     * Both adapters report clicks back to this view, which is why it implements their listener
     * interfaces.
     */
    private val adapter = PromoVoucherAdapterFrag(this)
    private val adapterPromoNotAvailable = PromoNotAvailableAdapter(this)
    /**
     * Stays true until setPromoViewKGListener sets it; it is forwarded with every click and
     * decides which empty view is shown.
     */
    private var isPromo = true

    init {
        android.view.LayoutInflater.from(context).inflate(R.layout.promo_voucher_kg_view, this)

        initAdapter()
    }

    /**
     * Shows or hides the header and divider of the unusable section. It also installs a tap
     * handler that toggles the list and swaps the arrow between expand_less and expand_more. Each
     * call replaces the previous click listener.
     */
    private fun initPromoNotAvailableLayout(isPromoVoucher: Boolean) {
        if (isPromoVoucher) {
            findViewById<android.widget.LinearLayout>(R.id.lyPromoNotAvailable).visibility = android.view.View.VISIBLE
            findViewById<android.view.View>(R.id.lineQuota1).visibility = android.view.View.VISIBLE
        } else {
            findViewById<android.widget.LinearLayout>(R.id.lyPromoNotAvailable).visibility = android.view.View.GONE
            findViewById<android.view.View>(R.id.lineQuota1).visibility = android.view.View.GONE
        }

        findViewById<android.widget.LinearLayout>(R.id.lyPromoNotAvailable).setOnClickListener {
            // The list's current visibility is the only record of the expanded state: if the list
            // is visible, the tap collapses it.
            if (findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility == android.view.View.VISIBLE) {
                findViewById<android.widget.ImageView>(R.id.imgArrowPromoNotAvailable)
                    .setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(
                            context, R.drawable.expand_more
                        )
                    )
                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility =
                    android.view.View.GONE
            } else {
                findViewById<android.widget.ImageView>(R.id.imgArrowPromoNotAvailable)
                    .setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(
                            context, R.drawable.expand_less
                        )
                    )
                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility =
                    android.view.View.VISIBLE
            }


        }
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager, because one manager cannot be attached
     * to two RecyclerViews at once.
     */
    fun initAdapter() {
        val manager = LinearLayoutManager(context)
        val manager1 = LinearLayoutManager(context)

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).layoutManager = manager
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).layoutManager = manager1

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).adapter = adapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).adapter = adapterPromoNotAvailable
    }

    /**
     * Loads both lists and wires up the host listeners; call it once the data is available. The
     * unusable section starts expanded whenever it has items. An empty usable list shows the promo
     * empty view when isPromo is true and the voucher empty view otherwise.
     */
    fun setPromoViewKGListener(
        listener: PromoVoucherViewKGListener,
        promos: ArrayList<Promo>,
        isPromo: Boolean,
        promoNotAvailable : ArrayList<Promo>,
        listenerPromoVoucherNotAvailable: PromoNotAvailableViewKGListener
    ) {
        this.isPromo = isPromo

        this.listener = listener
        this.listenerPromoNotAvailable = listenerPromoVoucherNotAvailable

        adapter.initData(promos)

        adapterPromoNotAvailable.initData(promoNotAvailable)

        if (promoNotAvailable.size > 0){
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility =
                android.view.View.VISIBLE
            initPromoNotAvailableLayout(true)
        }else{
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility =
                android.view.View.GONE
            initPromoNotAvailableLayout(false)
        }

        if (promos.size > 0) {
            haveData()
        } else {
            promos.clear()
            if (isPromo) {
                emptyData(true)
            } else {
                emptyData(false)
            }
        }
    }

    /**
     * Adds the isPromo flag to the adapter's click before passing it to the host.
     */
    override fun onClickPromoVoucher(voucher: Promo, isAvailable: String) {
        listener?.onClickPromoVoucher(voucher, isPromo, isAvailable)
    }

    override fun onClickUsePromoVoucher(voucher: Promo) {
        listener?.onClickUsePromoVoucher(voucher, isPromo)
    }

    /**
     * Hides the list, both empty views and the unusable section, then starts the shimmer. haveData
     * or emptyData ends it through dismissSkeleton. The unusable section comes back only when
     * setPromoViewKGListener runs with unusable items.
     */
    fun loadingSkeleton() {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = android.view.View.GONE
        // Each empty view is hidden by its visibility and also shrunk to 0x0 layout params, so
        // showing one again means restoring MATCH_PARENT and WRAP_CONTENT params, as emptyData
        // does.
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = android.view.View.GONE
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = android.view.View.VISIBLE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myPromoNotAvailable).visibility =
            android.view.View.GONE
        findViewById<android.widget.LinearLayout>(R.id.lyPromoNotAvailable).visibility = android.view.View.GONE
        findViewById<android.view.View>(R.id.lineQuota1).visibility = android.view.View.GONE
    }

    /**
     * Stops the shimmer animation as well as hiding the skeleton.
     */
    fun dismissSkeleton() {
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = android.view.View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    /**
     * Shows the usable list after removing the skeleton and collapsing both empty views.
     */
    private fun haveData() {
        dismissSkeleton()
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).visibility = android.view.View.VISIBLE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = android.view.View.GONE
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
    }

    /**
     * typePackage true shows the promo empty view and false shows the voucher empty view. Both are
     * reset first, so at most one is visible afterwards.
     */
    fun emptyData(typePackage: Boolean) {
        dismissSkeleton()
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = android.view.View.GONE
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)

        if (typePackage) {
            findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = android.view.View.VISIBLE
            findViewById<EmptyPromoViewKG>(R.id.emptyPromo).layoutParams =
                android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = android.view.View.VISIBLE
            findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).layoutParams =
                android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

        }

    }

    /**
     * Shows the search-empty view in place of the list and both empty views; the unusable section
     * is left as it was.
     */
    fun searchNotFound() {
        dismissSkeleton()
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myData).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).visibility = android.view.View.GONE
        findViewById<EmptyPromoViewKG>(R.id.emptyPromo).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).visibility = android.view.View.GONE
        findViewById<EmptyVoucherViewKG>(R.id.emptyVoucher).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)

        findViewById<EmptyPromoSearchViewKG>(R.id.emptyPromoSearch).visibility =
            android.view.View.VISIBLE
        findViewById<EmptyPromoSearchViewKG>(R.id.emptyPromoSearch).layoutParams =
            android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * Only hides and collapses the search-empty view; the list and the other empty views are not
     * restored here.
     */
    fun searchNotFoundGone() {
        findViewById<EmptyPromoSearchViewKG>(R.id.emptyPromoSearch).visibility =
            android.view.View.GONE
        findViewById<EmptyPromoSearchViewKG>(R.id.emptyPromoSearch).layoutParams =
            android.widget.LinearLayout.LayoutParams(0, 0)
    }

    /**
     * Takes a View visibility constant and applies it to the whole baseLayout container.
     */
    fun visibilityList(visibility: Int) {
        findViewById<android.widget.FrameLayout>(R.id.baseLayout).visibility = visibility
    }

    /**
     * Adds isPromo before forwarding a tap from the unusable list to the host.
     */
    override fun onClickPromoNotAvailable(promo: Promo, isAvailable: String) {
        listenerPromoNotAvailable?.onClickPromoNotAvailable(promo, isPromo, isAvailable)
    }
}
