/*
 * A two-tab header that shows two counts, one for available items and one for the user's own. Each
 * count has an empty-state text that replaces it when the count is zero or less. initData fills
 * the counts and wires both tab buttons. Each tap logs an AppsFlyer event when a user profile
 * exists, recolours the tabs through isMine and then calls the listener. loadingSkeleton hides the
 * tab contents behind a shimmer, and initData ends by calling dismissSkeleton to bring them back.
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
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.ui.loading.LoadingSkeleton1ViewKG

class TabMembershiprViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_membership_kg_view, this, true)
    }

    /**
     * The click handlers are set again on each call, replacing earlier ones, so the listener
     * passed last is the one that gets taps.
     */
    fun initData(mineInt: Int, availableInt: Int, listener: TabPromoVoucherKGListener) {
        findViewById<TextView>(R.id.txtAvailable).text =
            String.format(context.resources.getString(R.string.data_available_membership_tab), availableInt)
        findViewById<TextView>(R.id.txtMine).text =
            String.format(context.resources.getString(R.string.data_membership_tab), mineInt)


        // A count shows its formatted text only when it is above zero. With availableInt = 0,
        // txtAvailable is hidden and txtEmptyAvailable is shown instead.
        if (availableInt > 0) {
            findViewById<TextView>(R.id.txtAvailable).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtEmptyAvailable).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txtEmptyAvailable).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtAvailable).visibility = View.GONE
        }
        if (mineInt > 0) {
            findViewById<TextView>(R.id.txtMine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtEmptyMine).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txtEmptyMine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtMine).visibility = View.GONE
        }
        // Event logging depends on the SDK having a user profile, but the recolouring and the
        // listener call below run either way.
        findViewById<LinearLayout>(R.id.btnAvailable).setOnClickListener {
            val eventAttributes = HashMap<String, Any?>()
            if (LibextSDK.instance.userProfile != null) {
                eventAttributes["user_id"] = LibextSDK.instance.userProfile!!.id
                eventAttributes["fullname"] = LibextSDK.instance.userProfile!!.fullName
                eventAttributes["phone"] = LibextSDK.instance.userProfile!!.phone
                eventAttributes["username"] = LibextSDK.instance.userProfile!!.username
                eventAttributes["username"] = LibextSDK.instance.userProfile!!.username
                // The attributes sent are the profile's id, full name, phone and username, taken
                // from the profile checked just above.
                AppsFlyerLib.getInstance().trackEvent(
                    it.context,
                    "paket_tersedia",
                    eventAttributes
                )
            }
            // This tap passes false to isMine and then calls onMyMembershipTabClick.
            isMine(false)
            listener.onMyMembershipTabClick()
        }
        // This mirrors the available tab but logs under a different event name.
        findViewById<LinearLayout>(R.id.btnMine).setOnClickListener {
            val eventAttributes = HashMap<String, Any?>()
            if (LibextSDK.instance.userProfile != null) {
                eventAttributes["user_id"] = LibextSDK.instance.userProfile!!.id
                eventAttributes["fullname"] = LibextSDK.instance.userProfile!!.fullName
                eventAttributes["phone"] = LibextSDK.instance.userProfile!!.phone
                eventAttributes["username"] = LibextSDK.instance.userProfile!!.username
                eventAttributes["username"] = LibextSDK.instance.userProfile!!.username
                AppsFlyerLib.getInstance().trackEvent(
                    it.context,
                    "paket_saya",
                    eventAttributes
                )
            }
            // This tap passes true to isMine and then calls onMembershipTabClick.
            isMine(true)
            listener.onMembershipTabClick()
        }
        // The counts are in place by now, so the shimmer started by loadingSkeleton can stop.
        dismissSkeleton()
    }

    /**
     * Recolours both tabs for the selected side. With true, btnAvailable loses its background, and
     * tvPaketSaya and both available texts turn gray_paket. tvPaketDitawarkan and both mine texts
     * turn bright_orange. icPaketDitawarkan is tinted black and icPaketSaya gets the unselected
     * tint. With false, every colour swaps and the background of btnMine is cleared instead.
     */
    fun isMine(isMine: Boolean) {
        if (isMine) {
            // Both the count text and its empty-state text are recoloured, so the right colour
            // shows whichever one initData made visible.
            findViewById<LinearLayout>(R.id.btnAvailable).background = null
            findViewById<TextView>(R.id.tvPaketSaya).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<TextView>(R.id.txtAvailable).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<TextView>(R.id.txtEmptyAvailable).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<TextView>(R.id.tvPaketDitawarkan).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<TextView>(R.id.txtMine).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<TextView>(R.id.txtEmptyMine).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<ImageView>(R.id.icPaketSaya).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color_unselected))
            findViewById<ImageView>(R.id.icPaketDitawarkan).setColorFilter(ContextCompat.getColor(context, R.color.black))
        } else {
            findViewById<LinearLayout>(R.id.btnMine).background = null
            findViewById<TextView>(R.id.tvPaketSaya).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<TextView>(R.id.txtAvailable).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<TextView>(R.id.txtEmptyAvailable).setTextColor(resources.getColor(R.color.bright_orange))
            findViewById<TextView>(R.id.tvPaketDitawarkan).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<TextView>(R.id.txtMine).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<TextView>(R.id.txtEmptyMine).setTextColor(resources.getColor(R.color.gray_paket))
            findViewById<ImageView>(R.id.icPaketSaya).setColorFilter(ContextCompat.getColor(context, R.color.black))
            findViewById<ImageView>(R.id.icPaketDitawarkan).setColorFilter(ContextCompat.getColor(context, R.color.tab_text_color_unselected))
        }
    }

    interface TabPromoVoucherKGListener {
        fun onMyMembershipTabClick()
        fun onMembershipTabClick()
    }

    /**
     * Hides the whole valueTab row and starts the shimmer. initData reverses this through
     * dismissSkeleton.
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

}
