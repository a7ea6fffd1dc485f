/*
 * Shows an available and a not-available promo list, each in its own vertical RecyclerView, plus a
 * loading skeleton and a collapsible header for the second list. Both adapters are created in
 * field initializers with this view as their callback and are attached in init. Each list has a
 * setter that binds its data, stores its listener and sets visibility from the item count. The
 * setters should run after dismissSkeleton so their visibility choices hold.
 */
package com.ixvevio.libext.ui.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.promo.PromoAdapter
import com.ixvevio.libext.adapter.promo.PromoAdapterListener
import com.ixvevio.libext.adapter.promo.PromoNotAvailableAdapter
import com.ixvevio.libext.adapter.promo.PromoNotAvailableAdapterListener
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG

class PromoViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PromoAdapterListener, PromoNotAvailableAdapterListener {

    /**
     * Receives taps on available promos and every copy tap; it stays null until
     * setPromoViewKGListener runs, and events before that are dropped.
     */
    private var listener: PromoViewKGListener? = null
    private var listenerPromoNotAvailable: PromoNotAvailableViewKGListener? = null
    private var adapter = PromoAdapter(this)
    private var adapterPromoNotAvailable = PromoNotAvailableAdapter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.promo_kg_view, this)
        initAdapter()
    }

    /**
     * Shows or hides the header row and divider of the not-available section and sets the header's
     * toggle. setOnClickListener replaces any earlier listener, so repeated calls do not stack
     * toggles.
     */
    private fun initPromoNotAvailableLayout(isPromoVoucher: Boolean) {
        if (isPromoVoucher) {
            this.findViewById<LinearLayout>(R.id.lyPromoNotAvailable).visibility = View.VISIBLE
            this.findViewById<View>(R.id.lineQuota1).visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.lyPromoNotAvailable).visibility = View.GONE
            this.findViewById<View>(R.id.lineQuota1).visibility = View.GONE
        }

        this.findViewById<LinearLayout>(R.id.lyPromoNotAvailable).setOnClickListener {
            // Reads the list's current visibility: a visible list collapses and shows expand_more,
            // otherwise it expands and shows expand_less.
            if (this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility == View.VISIBLE) {
                this.findViewById<ImageView>(R.id.imgArrowPromoNotAvailable)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_more))
                this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility = View.GONE
            } else {
                this.findViewById<ImageView>(R.id.imgArrowPromoNotAvailable)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_less))
                this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility =
                    View.VISIBLE
            }
        }
    }

    fun initAdapter() {
        // Two managers are needed because a LayoutManager can be attached to only one RecyclerView
        // at a time.
        val layoutManager = LinearLayoutManager(context)
        val layoutManager2 = LinearLayoutManager(context)
        this.findViewById<RecyclerView>(R.id.myPromo).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).layoutManager =
            layoutManager2
        this.findViewById<RecyclerView>(R.id.myPromo).adapter = adapter
        this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).adapter =
            adapterPromoNotAvailable

    }

    /**
     * Shows the list only when it has items: a size of 0 hides it and a size of 3 shows it.
     */
    fun setPromoViewKGListener(listener: PromoViewKGListener, promos: ArrayList<Promo>) {
        this.listener = listener
        adapter.initData(promos)
        if (promos.size > 0) {
            this.findViewById<RecyclerView>(R.id.myPromo).visibility = View.VISIBLE
        } else {
            this.findViewById<RecyclerView>(R.id.myPromo).visibility = View.GONE
        }
    }

    fun setPromoNotAvailableViewKGListener(
        listener: PromoNotAvailableViewKGListener,
        promoNotAvailable: ArrayList<Promo>
    ) {
        this.listenerPromoNotAvailable = listener
        adapterPromoNotAvailable.initData(promoNotAvailable)

        // A non-empty list opens expanded with its header and divider, while an empty one hides
        // all three.
        if (promoNotAvailable.size > 0) {
            this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility = View.VISIBLE
            initPromoNotAvailableLayout(true)
        } else {
            this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility = View.GONE
            initPromoNotAvailableLayout(false)
        }
    }

    override fun onClickPromo(promo: Promo, isAvailable: String) {
        listener?.onClickPromo(promo, isAvailable)
    }

    override fun onClickPromoNotAvailable(promo: Promo, isAvailable: String) {
        listenerPromoNotAvailable?.onClickPromoNotAvailable(promo, isAvailable)
    }

    /**
     * Copy taps go to the main listener only, never to listenerPromoNotAvailable.
     */
    override fun onClickCopyPromo(copy: String) {
        listener?.onClickCopyPromo(copy)
    }

    interface PromoViewKGListener {
        fun onClickPromo(promo: Promo, isAvailable: String)
        fun onClickCopyPromo(copy: String)
    }

    interface PromoNotAvailableViewKGListener {
        fun onClickPromoNotAvailable(promo: Promo, isAvailable: String)
    }

    /**
     * Hides both lists and the not-available header and divider, then shows the skeleton and
     * starts its shimmer.
     */
    fun loadingSkeleton() {
        this.findViewById<RecyclerView>(R.id.myPromo).visibility = View.GONE
        this.findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        this.findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()
        this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility = View.GONE
        this.findViewById<LinearLayout>(R.id.lyPromoNotAvailable).visibility = View.GONE
        this.findViewById<View>(R.id.lineQuota1).visibility = View.GONE
    }

    /**
     * Shows both lists whatever they hold but leaves the header and divider hidden; calling the
     * setters afterwards restores visibility based on the item counts.
     */
    fun dismissSkeleton() {
        this.findViewById<RecyclerView>(R.id.myPromo).visibility = View.VISIBLE
        this.findViewById<RecyclerView>(R.id.myPromoNotAvailable).visibility = View.VISIBLE
        this.findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
        this.findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()

    }

    /**
     * Takes a View visibility constant and applies it to the whole base layout, leaving the inner
     * lists' own visibility unchanged.
     */
    fun visibilityList(visibility: Int) {
        this.findViewById<LinearLayout>(R.id.baseLayout).visibility = visibility
    }
}
