/*
 * Shows a two-tab header for promos and vouchers, with a count or an empty label under each tab, a
 * "N+" badge for new items, and a loading skeleton that can take the place of the tab values.
 * initData fills the texts, chooses which labels and badges are visible, and wires both tab
 * buttons so that a tap reports to the given listener and then recolors the tabs. onPromoTab and
 * onVoucherTab apply the same coloring without calling the listener. loadingSkeleton and
 * dismissSkeleton swap the value row with the shimmer. Until a tab is tapped or set, the colors
 * come from the layout.
 */
package com.ixvevio.libext.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.ixvevio.libext.R
import com.ixvevio.libext.ui.loading.LoadingSkeleton1ViewKG

class TabPromoVoucherViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this FrameLayout itself, with attachToRoot set to true, so
        // every findViewById below searches its inflated children.
        LayoutInflater.from(context).inflate(R.layout.tab_promo_voucher_kg_view, this, true)
    }

    /**
     * Can be called again with new counts. Each call resets texts and visibility and replaces both
     * click listeners with ones bound to the new listener. The counts are formatted through the
     * promo and voucher string resources, so the placeholders there decide where each number
     * appears.
     */
    fun initData(promo: Int, voucher: Int, newPromo: Int, newVoucher: Int, listener: TabPromoVoucherKGListener) {
        findViewById<TextView>(R.id.txtPromo).text = context.resources.getString(R.string.data_promo_tab).format(promo)
        findViewById<TextView>(R.id.txtVoucher).text = context.resources.getString(R.string.data_voucher_tab).format(voucher)

        // A count of zero or below hides the number and shows the empty label instead. For
        // example, promo = 0 shows txtEmptyPromo, while the formatted text is still set on the
        // hidden txtPromo.
        if (promo > 0) {
            findViewById<TextView>(R.id.txtPromo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtEmptyPromo).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txtEmptyPromo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtPromo).visibility = View.GONE
        }
        if (voucher > 0) {
            findViewById<TextView>(R.id.txtVoucher).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtEmptyVoucher).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txtEmptyVoucher).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtVoucher).visibility = View.GONE
        }

         // A badge reads newPromo = 3 as "3+". When there are no new items, INVISIBLE rather than
         // GONE keeps the badge's space, so the tab layout does not shift.
         if (newPromo > 0) {
             findViewById<CardView>(R.id.cardTvNewPromo).visibility = View.VISIBLE
             findViewById<TextView>(R.id.tVtotalNewPromo).visibility = View.VISIBLE
             findViewById<TextView>(R.id.tVtotalNewPromo).text = "$newPromo+"
        } else {
             findViewById<CardView>(R.id.cardTvNewPromo).visibility = View.INVISIBLE
             findViewById<TextView>(R.id.tVtotalNewPromo).visibility = View.INVISIBLE
        }

        if (newVoucher > 0) {
            findViewById<CardView>(R.id.cardTvNewVoucher).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tVtotalNewVoucher).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tVtotalNewVoucher).text = "$newVoucher+"
        } else {
            findViewById<CardView>(R.id.cardTvNewVoucher).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tVtotalNewVoucher).visibility = View.INVISIBLE
        }

        // The listener is told first. Then the promo icon, title and both promo count labels take
        // tab_text_color, and every voucher element turns warmGrey, which is the same coloring as
        // onPromoTab.
        findViewById<LinearLayout>(R.id.btnPromo).setOnClickListener {
            listener.onPromoTabClick()
            findViewById<ImageView>(R.id.iconPromo).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.tvPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.txtPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.txtEmptyPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.tvVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.txtVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.txtEmptyVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<ImageView>(R.id.iconVoucher).setColorFilter(ContextCompat.getColor(context, R.color.warmGrey))

        }

        // Mirrors the promo click: after onVoucherTabClick runs, the voucher elements get
        // tab_text_color and the promo elements get warmGrey.
        findViewById<LinearLayout>(R.id.btnVoucher).setOnClickListener {
            listener.onVoucherTabClick()
            findViewById<ImageView>(R.id.iconPromo).setColorFilter(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.tvPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.txtPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.txtEmptyPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
            findViewById<TextView>(R.id.tvVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.txtVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<TextView>(R.id.txtEmptyVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
            findViewById<ImageView>(R.id.iconVoucher).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color))
        }
    }

    /**
     * Hides the whole value row, not just the counts, and starts the shimmer. Pair it with
     * dismissSkeleton, which shows the row again and stops the shimmer.
     */
    fun loadingSkeleton() {
        findViewById<LinearLayout>(R.id.valueTab).visibility = View.GONE
        findViewById<LoadingSkeleton1ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        findViewById<LoadingSkeleton1ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()
    }

    fun dismissSkeleton() {
        findViewById<LinearLayout>(R.id.valueTab).visibility = View.VISIBLE
        findViewById<LoadingSkeleton1ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
        findViewById<LoadingSkeleton1ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    /**
     * Selects the voucher tab visually without calling the listener, for a selection made from
     * code. Keep it in step with the btnVoucher click handler, which sets the same colors.
     */
    fun onVoucherTab() {
        findViewById<ImageView>(R.id.iconPromo).setColorFilter(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.tvPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.txtPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.txtEmptyPromo).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.tvVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.txtVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.txtEmptyVoucher).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<ImageView>(R.id.iconVoucher).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color))
    }

    /**
     * Promo counterpart of onVoucherTab; it shares its colors with the btnPromo click handler.
     */
    fun onPromoTab() {
        findViewById<ImageView>(R.id.iconPromo).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.tvPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.txtPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.txtEmptyPromo).setTextColor(ContextCompat.getColor(context, R.color.tab_text_color))
        findViewById<TextView>(R.id.tvVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.txtVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<TextView>(R.id.txtEmptyVoucher).setTextColor(ContextCompat.getColor(context, R.color.warmGrey))
        findViewById<ImageView>(R.id.iconVoucher).setColorFilter(ContextCompat.getColor(context, R.color.warmGrey))
    }

    /**
     * Receives tab taps from the click handlers set in initData; each call happens before the tabs
     * are recolored.
     */
    interface TabPromoVoucherKGListener {
        fun onPromoTabClick()
        fun onVoucherTabClick()
    }

}
