/*
 * Shows promo products as horizontal tiles and, when the list holds exactly five items, adds a
 * sixth "see more" tile. initData must run first, because it supplies the list and the context
 * that both kinds of tile use for screen metrics and activity launches. getItemCount and
 * getItemViewType agree on that extra row, and onBindViewHolder sends each position to
 * ViewHolderItem or ViewHolderMore. Item tiles load an image, show price and discount, and open
 * CariPromoDetail. The more tile logs the stored user profile to AppsFlyer and MoEngage, then
 * opens NewHomeActivity.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import org.jetbrains.anko.windowManager

class AdapterCariPromoMotherPage : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until initData runs, and every use is null-safe. Before that, clicks start
     * nothing and the screen metrics stay at zero.
     */
    private var mContext : Context? = null

    /**
     * Keeps the caller's list rather than a copy and redraws every row. Later edits to that list
     * appear only after another notify call.
     */
    fun initData(mContext: Context, items: ArrayList<ItemProductCariPromo>) {
        this.items = items
        this.mContext = mContext
        notifyDataSetChanged()
    }

    private var items = ArrayList<ItemProductCariPromo>()

    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_MORE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MORE -> ViewHolderMore(LayoutInflater.from(parent.context).inflate(R.layout.adapter_more_product, parent, false))
            else -> ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.adapter_caripromo_homepage, parent, false))
        }
    }

    /**
     * Five items give six rows, with index 5 as the more tile. Four items give four rows, and
     * seven give seven with no more tile, so the tile appears only at exactly five.
     */
    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) {
           if (items.size == 5) (items.size + 1) else items.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // VIEW_TYPE_MORE is given only to the extra row that getItemCount added; any other
            // position is a real item and is bound below.
            VIEW_TYPE_MORE -> {
                if (holder is ViewHolderMore) {
                    holder.bind()
                }
            }
            else -> {
                // Indexing items is only valid because the "more" row, the one index past a
                // five-item list, is handled above.
                val data = items[position]
                if (holder is ViewHolderItem) {
                    holder.bind(data)

                    // With several items each tile gets a fixed width so neighbours peek in from
                    // the side. A single item is stretched to the full width below.
                    if (items.size > 1) {
                        val displayMetrics = DisplayMetrics()
                        // From Android R on, the display comes from the context, and
                        // getRealMetrics includes system bar areas. Older versions use the window
                        // manager's default display.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            mContext?.display?.getRealMetrics(displayMetrics)
                        } else {
                            mContext?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                        }

                        // The metrics start at zero, so if mContext is null the width stays 0 and
                        // each tile ends up 175 px wide.
                        val height = displayMetrics.heightPixels
                        val width = displayMetrics.widthPixels

                        if (width >= 1080) {
                            val lp = (holder.itemView.layoutParams as RecyclerView.LayoutParams)
                            lp.apply {
                                // Half the screen plus 175 px, for example 1080 / 2 + 175 = 715 px
                                // on a 1080-pixel-wide screen.
                                this.width = width / 2 + 175
                                this.height = RecyclerView.LayoutParams.WRAP_CONTENT
                            }
                            holder.itemView.layoutParams = lp
                        } else {
                            // The same formula as above applies here, so a 720-pixel screen gives
                            // 720 / 2 + 175 = 535 px.
                            val lp = (holder.itemView.layoutParams as RecyclerView.LayoutParams)
                            lp.apply {
                                this.width = width / 2 + 175
                                this.height = RecyclerView.LayoutParams.WRAP_CONTENT
                            }
                            holder.itemView.layoutParams = lp
                        }
                    } else {
                        // This cast works because onCreateViewHolder inflates with the
                        // RecyclerView as parent, which gives the item view
                        // RecyclerView.LayoutParams.
                        val lp = (holder.itemView.layoutParams as RecyclerView.LayoutParams)
                        lp.apply {
                            this.width = RecyclerView.LayoutParams.MATCH_PARENT
                            this.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        }
                        holder.itemView.layoutParams = lp

                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Must match the extra row in getItemCount, or the "more" tile gets an item holder.
            5 -> if (items.size == 5) VIEW_TYPE_MORE else VIEW_TYPE_ITEM
            else -> VIEW_TYPE_ITEM
        }
    }

    /**
     * Binds one promo product to the tile views. It reads the outer adapter's items and mContext,
     * which is why it is an inner class.
     */
    inner class ViewHolderItem(var v: View) : RecyclerView.ViewHolder(v) {
        var image: ImageView = v.findViewById(R.id.ivPromoMotherPage)
        var place: TextView = v.findViewById(R.id.tvPlacePromo)
        var menu: TextView = v.findViewById(R.id.tvMenuPromo)
        var lyPercentagePromo: LinearLayout = v.findViewById(R.id.lyPercentagePromo)
        var percentage: TextView = v.findViewById(R.id.tvPercentagePromo)

        private val lyMain: LinearLayout = v.findViewById(R.id.lyMain)
        private val startPrice: TextView = v.findViewById(R.id.tvPricePromoStart)
        private val endPrice: TextView = v.findViewById(R.id.tvPricePromoEnd)

        private val lyRupiahDiscount: LinearLayout = v.findViewById(R.id.lyRupiahPromo)
        private val tvRupiahDiscount: TextView = v.findViewById(R.id.tvRupiahPromo)

        fun bind(data: ItemProductCariPromo) {

            if (items.size > 1) {
                val displayMetrics = DisplayMetrics()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mContext?.display?.getRealMetrics(displayMetrics)
                } else {
                    mContext?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                }

                val height = displayMetrics.heightPixels
                val width = displayMetrics.widthPixels

            } else {
                // The cast requires lyMain's parent in adapter_caripromo_homepage to be a
                // FrameLayout, or binding a single item throws.
                val params = lyMain.layoutParams as FrameLayout.LayoutParams

                params.apply {
                    this.width = FrameLayout.LayoutParams.MATCH_PARENT
                    this.height = FrameLayout.LayoutParams.WRAP_CONTENT
                }
                lyMain.layoutParams = params
            }

            // A new spinner is built for each bind from the application context. It is started so
            // it keeps animating until Glide swaps in the loaded image.
            val circularProgressDrawable =
                CircularProgressDrawable(Application.getInstance())
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()

            // SIZE_ORIGINAL asks for the image at its full size rather than the view size.
            // DiskCacheStrategy.ALL caches both the fetched source and the decoded result.
            Glide.with(image.context)
                .load(data.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(circularProgressDrawable)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(image)

            place.text = data.merchant_name.toString()
            menu.text = data.name
            // A "FINAL" benefit is shown as a rupiah saving, and any other type as a percentage.
            // In both branches a zero benefit hides the badge.
            if (data.user_benefit_type == "FINAL") {
                lyPercentagePromo.visibility = View.GONE
                if (data.user_benefit_price.toInt() != 0) {
                    lyRupiahDiscount.visibility = View.VISIBLE
                } else {
                    lyRupiahDiscount.visibility = View.GONE
                }
                // The text is filled even when the badge is hidden, so it is never stale if the
                // view is recycled and shown again.
                tvRupiahDiscount.text = "Hemat ${convertToRp(data.user_benefit_price)}"
            } else {
                lyRupiahDiscount.visibility = View.GONE
                // Setting this visible first is overridden right away by the zero check, so only
                // the check decides what shows.
                lyPercentagePromo.visibility = View.VISIBLE
                if (data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo.visibility = View.VISIBLE
                } else {
                    lyPercentagePromo.visibility = View.GONE
                }
                // Shows the benefit with a percent sign, so a value of 20 displays as "20%".
                percentage.text = "${data.user_benefit_price}%"
            }

            // The crossed-out normal price appears only when the product sets show_normal_price.
            // The promo price on the next lines is always filled.
            if (data.show_normal_price) {
                endPrice.visibility = View.VISIBLE
                endPrice.text = convertToRp(data.normal_price)
            } else {
                endPrice.visibility = View.GONE
            }
            startPrice.text = convertToRp(data.caripromo_price)

            // The listener is replaced on every bind so it captures this row's product id.
            // CariPromoDetail reads that id under the key "idDetailProduct".
            v.setOnClickListener {
                val mIntent = Intent(mContext, CariPromoDetail::class.java)
                mIntent.putExtra("idDetailProduct", data.id)
                mContext?.startActivity(mIntent)
            }
        }
    }

    /**
     * The trailing tile shown only for five-item lists. Its click handler does the tracking and
     * the navigation.
     */
    inner class ViewHolderMore(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lyNavMore: LinearLayout = itemView.findViewById(R.id.lyNavMoreProduct)

        fun bind() {
            lyNavMore.setOnClickListener {

                // The default Realm is opened on each click to read the saved profile. The
                // non-null assertion throws if no instance is returned.
                val realm = Realm.getDefaultInstance()!!
                val repoUserProfile = UserProfileRepository(realm)
                val dataUserProfile = repoUserProfile.userProfile

                //AppsflyerTracker
                val eventValuesMap = HashMap<String, Any>()
                // The same profile fields go to both trackers. Here the username fills the "email"
                // key, and MoEngage below gets it under both "username" and "email".
                eventValuesMap["user_id"] = dataUserProfile.id
                eventValuesMap["phone_number"] = dataUserProfile.phone
                eventValuesMap["email"] = dataUserProfile.username
                eventValuesMap["fullname"] = dataUserProfile.fullName
                // Both trackers log the event under the same name, "Page_Selengkapnya", so the two
                // can be matched.
                AppsFlyerLib.getInstance().trackEvent(it.context, "Page_Selengkapnya", eventValuesMap)

                //MoEngageTracker
                val properties = Properties()
                properties.addAttribute("id", dataUserProfile.id)
                properties.addAttribute("fullname", dataUserProfile.fullName)
                properties.addAttribute("phone", dataUserProfile.phone)
                properties.addAttribute("username", dataUserProfile.username)
                properties.addAttribute("email", dataUserProfile.username)
                properties.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(Application.getInstance()).trackEvent("Page_Selengkapnya", properties)

                // NewHomeActivity is opened with the integer 2 under the "fragment" key. Nothing
                // starts if mContext is null.
                val intent = Intent(mContext, NewHomeActivity::class.java)
                intent.putExtra("fragment", 2)
                mContext?.startActivity(intent)
            }
        }
    }
}
