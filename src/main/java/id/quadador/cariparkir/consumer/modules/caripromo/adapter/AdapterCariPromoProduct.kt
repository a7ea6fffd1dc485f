/*
 * Shows promo products as cards in a RecyclerView and adds a "more" tile after them when the list
 * holds exactly five entries. The item count, the view type and the binding logic all treat
 * adapter position 5 as that tile. ViewHolderItem fills a card from one ItemProductCariPromo,
 * waits for layout before it loads the image with Glide, and sizes the card from the display
 * width. Taps go to the add-to-cart listener, open the CariPromoDetail screen, or go to the more
 * listener along with the adapter's type string.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.ButtonMoreListener

import kotlin.random.Random

import org.jetbrains.anko.windowManager

/**
 * The type string decides whether flash-sale widgets appear on each card, and it is passed
 * unchanged to the more listener.
 */
class AdapterCariPromoProduct(
    context: Context,
    items: ArrayList<ItemProductCariPromo>,
    private val listener: AddToCartListener?,
    private val listenerMore: ButtonMoreListener?,
    private val type: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor's list is assigned by reference, so later changes the caller makes to that
     * list show up here after the next notify call.
     */
    private var items: ArrayList<ItemProductCariPromo> = ArrayList()
    /**
     * Display metrics, Glide and starting the detail screen all go through this context; if it is
     * null, those steps are skipped silently.
     */
    private var context: Context? = null

    init {
        this.items = items
        this.context = context
    }

    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_MORE = 2
    }

    /**
     * Any view type other than VIEW_TYPE_MORE inflates the product card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_MORE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_more_product, parent, false)
                ViewHolderMore(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_item_product_caripromo, parent, false)
                ViewHolderItem(view)
            }
        }

    /**
     * The extra slot only exists at exactly five items: five items give six slots, with the sixth
     * being the more tile, while four or six items give four or six slots.
     */
    override fun getItemCount(): Int {
        return if (items.size == 5) {
            items.size + 1
        } else {
            items.size
        }
    }

    /**
     * The is-checks pair each holder with its position: position 5 gets only the more binding, and
     * every other position indexes items directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 5) {
            if (holder is ViewHolderMore) {
                holder.bind()
            }
        } else {
            if (holder is ViewHolderItem) {
                items[position].let { data ->
                    holder.bind(data)
                }
            }
        }

    }

    /**
     * Position 5 maps to the more tile whatever the list size.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 5) {
            VIEW_TYPE_MORE
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /**
     * Each lookup is cast to a non-null type, so a layout that lacks one of these ids fails when
     * the holder is built, even though the fields are declared nullable.
     */
    inner class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clyProductCariPromo: ConstraintLayout? =
            itemView.findViewById<View>(R.id.clyProductCariPromo) as ConstraintLayout
        var image: ImageView? = itemView.findViewById<View>(R.id.ivProductCaripromo) as ImageView
        var place: TextView? = itemView.findViewById<View>(R.id.tvPlacePromo) as TextView
        var titleProductPromo: TextView? = itemView.findViewById<View>(R.id.titleProductPromo) as TextView
        var lyLocationPromo: LinearLayout? = itemView.findViewById<View>(R.id.lyLocationPromo) as LinearLayout
        var tvLocationPromo: TextView? = itemView.findViewById<View>(R.id.tvLocationPromo) as TextView
        var tvPricePromo: TextView? = itemView.findViewById<View>(R.id.tvPricePromo) as TextView
        var tvpriceAfterPromo: TextView? = itemView.findViewById<View>(R.id.tvpriceAfterPromo) as TextView
        var lyPercentagePromo: LinearLayout? =
            itemView.findViewById<View>(R.id.lyPercentagePromo) as LinearLayout
        var lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
        var tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tv_rupiah_discount) as TextView
        var tvPercentagePromo: TextView? = itemView.findViewById<View>(R.id.tvPercentagePromo) as TextView
        var cvAddToCart: CardView? = itemView.findViewById<View>(R.id.cvAddToCart) as CardView
        var progressBar: ProgressBar? = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
        var tvDescCampaign: TextView? = itemView.findViewById<View>(R.id.tvDescCampaign) as TextView
        /**
         * Holds the layout listener that has not fired yet, so that a rebind can remove it before
         * it loads a stale image.
         */
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        /**
         * Holds the last Glide target so that a rebind of a recycled holder can cancel the
         * previous product's request.
         */
        private var imageTarget: CustomTarget<Drawable>? = null

        fun bind(data: ItemProductCariPromo) {
            // On API 30 and above, the context's display gives the full real size. Older versions
            // use getMetrics on the default display. With a null context the metrics stay at zero,
            // and the card width falls to the smallest tier below.
            val displayMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context?.display?.getRealMetrics(displayMetrics)
            } else {
                context?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            }

            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels


            // This drawable serves only as the placeholder while the image loads.
            val progress = CircularProgressDrawable(Application.getInstance())

            // Load the image once the view is laid out so its width is known
            layoutListener?.let { image?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
            // Cancels the earlier request so that a late result for the previous product cannot
            // land on this recycled view.
            imageTarget?.let { target -> context?.let { Glide.with(it).clear(target) } }
            // The listener removes itself on its first call, so the load runs once per bind, after
            // the image view has a measured width.
            val listenerLayout = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                image?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                layoutListener = null
                // The target requests the image view's measured width with a height of 1. The
                // image!! assumes the view was found.
                context?.let { context ->
                    imageTarget = Glide.with(context)
                        .load(data.image)
                        .placeholder(progress)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(progress)
                        .into(object : CustomTarget<Drawable>(image!!.width, 1) {
                            // A CustomTarget does not write into any view by itself, so the
                            // drawable is set here by hand.
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                image?.setImageDrawable(resource)
                            }

                            // Left empty, so clearing the request leaves the last drawable on the
                            // view.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
                }
            }
            // The listener is stored before it is registered, so the next bind can always find it
            // and remove it.
            layoutListener = listenerLayout
            image?.viewTreeObserver?.addOnGlobalLayoutListener(listenerLayout)
            place?.text = data.merchant_name
            titleProductPromo?.text = data.name

            // Only the first poi is used. Its mall_name wins unless it is the empty string, in
            // which case the poi's own name is shown. With no poi, INVISIBLE keeps the row's space
            // so the card height stays steady.
            if (data.poi.size > 0) {
                lyLocationPromo?.visibility = View.VISIBLE
                if (data.poi.get(0).mall_name != "") {
                    tvLocationPromo?.text = data.poi.get(0).mall_name

                } else {
                    tvLocationPromo?.text = data.poi.get(0).name
                }
            } else {
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            if (data.show_normal_price) {
                tvPricePromo?.visibility = View.VISIBLE
                tvPricePromo?.text = data.normal_price.convertToRp()
                // The strike-through flag is OR-ed onto the current paint flags so the other flags
                // are kept.
                tvPricePromo?.paintFlags = tvPricePromo?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                tvPricePromo?.visibility = View.INVISIBLE

            }

            tvpriceAfterPromo?.text = data.caripromo_price.convertToRp()
            // A "FINAL" benefit shows a rupiah saving, for example "Hemat " followed by the
            // formatted price, but only when the value is non-zero. When it is zero, both badge
            // rows are hidden. Any other type treats the value as a
            // percentage: a value of 20 shows "20%".
            if (data.user_benefit_type == "FINAL") {
                if (data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    tvRupiahDiscount?.text =
                        "Hemat " + data.user_benefit_price.convertToRp()
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.GONE
                }
            } else {
                // The percentage branch always hides the rupiah row. The percentage row shows only
                // for a non-zero value, though its text is still set when it is hidden.
                lyRupiahDiscount?.visibility = View.GONE
                if (data.user_benefit_price.toInt() != 0) {

                    lyPercentagePromo?.visibility = View.VISIBLE

                } else {

                    lyPercentagePromo?.visibility = View.GONE
                }

                tvPercentagePromo?.text = data.user_benefit_price.toString() + "%"
            }


            // The tap forwards only the product id; with a null listener it does nothing.
            cvAddToCart?.setOnClickListener {
                listener?.addToChart(data.id)
            }

            // Only the "flashSale" type shows the progress bar and the campaign text.
            if (type == "flashSale") {
                progressBar?.visibility = View.VISIBLE
                tvDescCampaign?.visibility = View.VISIBLE
                // nextInt(0, 100) excludes the upper bound, so the progress falls in 0–99.
                progressBar?.progress = Random(100).nextInt(0, 100)
                tvDescCampaign?.text = "Buruan! Sebelum harga naik \nke ${data.normal_price}"
            }

            // Opens CariPromoDetail with the product id under the extra key "idDetailProduct".
            itemView.setOnClickListener {
                val intent = Intent(context, CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct", data.id)
                context?.startActivity(intent)
            }
            // Card width is half the screen minus a margin that depends on the screen size. For
            // example, 1080×2400 gives 540−80=460, 1080×1920 gives 540−100=440, 720 wide gives
            // 360−70=290, and 480 wide gives 240−60=180. The cast requires the card's parent to be
            // a LinearLayout.
            var layoutParams: ViewGroup.LayoutParams
            if (width >= 1080) {
                if (height >= 2340) {
                    layoutParams = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = width / 2 - 80
                    clyProductCariPromo?.layoutParams = layoutParams
                } else {
                    layoutParams = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = width / 2 - 100
                    clyProductCariPromo?.layoutParams = layoutParams
                }
            } else if (width >= 720) {
                layoutParams = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = width / 2 - 70
                clyProductCariPromo?.layoutParams = layoutParams
            } else {
                layoutParams = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = width / 2 - 60
                clyProductCariPromo?.layoutParams = layoutParams
            }

        }
    }

    /**
     * Holder for the trailing tile that leads to the full product list.
     */
    inner class ViewHolderMore(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var lyNavMore: LinearLayout = itemView.findViewById(R.id.lyNavMoreProduct)

        fun bind() {
            lyNavMore.setOnClickListener {
                // The adapter's type is passed along with three empty strings as the remaining
                // arguments.
                listenerMore?.toPageListMore(type, "", "", "")

            }
        }
    }
}
