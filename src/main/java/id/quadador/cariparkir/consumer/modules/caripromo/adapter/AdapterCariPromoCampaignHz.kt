/*
 * Binds promo products into RecyclerView cards, optionally followed by a trailing "more" card.
 * getItemCount and getItemViewType together decide whether an extra slot exists: only a list of
 * exactly five products gets one, and ViewHolderMore binds it. Every other position is bound by
 * ViewHolderItem with items[position]. Item cards read the screen size on each bind to size
 * themselves, load their image through Glide after layout, and send taps either to the add-to-cart
 * listener or to a detail screen chosen by the type string. The Context passed in is kept in a
 * field that both inner holders use for Glide, display metrics and starting activities.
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener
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
import id.quadador.cariparkir.consumer.modules.caripromo.campaign.CariPromoDetailCampaignProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.ButtonMoreListener
import org.jetbrains.anko.windowManager
import kotlin.random.Random

/**
 * items is indexed directly by adapter position for item cards. type is compared against
 * "flashSale" both when binding and when a card is tapped, and is passed unchanged to
 * listenerMore.
 */
class AdapterCariPromoCampaignHz(
    context: Context,
    private var items: ArrayList<ItemProductCariPromo>,
    private val listener: AddToCartListener,
    private val listenerMore: ButtonMoreListener?,
    private var type: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Nullable copy of the constructor context; every use goes through ?., so a null here skips
     * image loading and navigation instead of throwing.
     */
    private var context: Context? = context

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder; any value other
     * than VIEW_TYPE_MORE inflates a product card.
     */
    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_MORE = 2
    }



    /**
     * Inflates the more-card layout for VIEW_TYPE_MORE and the product-card layout for everything
     * else, passing false for attachToRoot so RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_MORE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_more_product, parent, false)
            ViewHolderMore(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_product_caripromo, parent, false)
            ViewHolderItem(view)
        }

    }




    /**
     * Holds the views of one product card. All lookups run once in init and are cast with as, so
     * the layout must contain every listed id with the matching view class, or construction
     * throws.
     */
    inner class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clyProductCariPromo: ConstraintLayout? = null
        var image: ImageView? = null
        var place: TextView? = null
        var titleProductPromo: TextView? = null
        var lyLocationPromo: LinearLayout? = null
        var tvLocationPromo: TextView? = null
        var tvPricePromo: TextView? = null
        var tvpriceAfterPromo: TextView? = null
        var lyPercentagePromo: LinearLayout? = null
        var lyRupiahDiscount: LinearLayout? = null

        var tvRupiahDiscount: TextView? = null
        var tvPercentagePromo: TextView? = null
        var cvAddToCart: CardView? = null
        var progressBar: ProgressBar? = null
        var tvDescCampaign: TextView? = null
        init {

            clyProductCariPromo =
                itemView.findViewById<View>(R.id.clyProductCariPromo) as ConstraintLayout
            image = itemView.findViewById<View>(R.id.ivProductCaripromo) as ImageView
            place = itemView.findViewById<View>(R.id.tvPlacePromo) as TextView
            titleProductPromo =
                itemView.findViewById<View>(R.id.titleProductPromo) as TextView
            lyLocationPromo =
                itemView.findViewById<View>(R.id.lyLocationPromo) as LinearLayout
            tvLocationPromo =
                itemView.findViewById<View>(R.id.tvLocationPromo) as TextView
            tvPricePromo =
                itemView.findViewById<View>(R.id.tvPricePromo) as TextView
            tvpriceAfterPromo =
                itemView.findViewById<View>(R.id.tvpriceAfterPromo) as TextView
            lyPercentagePromo =
                itemView.findViewById<View>(R.id.lyPercentagePromo) as LinearLayout
            lyRupiahDiscount =
                itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
            tvRupiahDiscount =
                itemView.findViewById<View>(R.id.tvRupiahDiscountCampaign) as TextView
            tvPercentagePromo =
                itemView.findViewById<View>(R.id.tvPercentagePromo) as TextView
            cvAddToCart = itemView.findViewById<View>(R.id.cvAddToCart) as CardView
            progressBar = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
            tvDescCampaign = itemView.findViewById<View>(R.id.tvDescCampaign) as TextView
        }

        /**
         * Fills the card from one product and registers its click handlers again on every bind, so
         * a recycled holder never keeps the previous product's id.
         */
        fun bind(data: ItemProductCariPromo) {
            // Screen size in pixels, used only by the card width rules at the end of bind; API 30
            // and above read real metrics from the context's display, older versions use the
            // window manager's default display.
            val displayMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context?.display?.getRealMetrics(displayMetrics)
            } else {
                context?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            }
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            // A new spinner drawable is created on each bind and used as Glide's placeholder while
            // the image loads.
            val circularProgressDrawable = CircularProgressDrawable(Application.instance)
            // The image is loaded after layout so that image!!.width is known; Glide is asked for
            // a target of that width and height 1. Each listener removes itself after its first
            // layout pass.
            image?.viewTreeObserver?.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                image?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                context?.let { context ->
                    Glide.with(context)
                        .load(data.image).placeholder(circularProgressDrawable)
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .placeholder(circularProgressDrawable)
                        .into(object : CustomTarget<Drawable>(image!!.width, 1) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            // Only a successful load replaces the ImageView drawable;
                            // onLoadCleared leaves whatever is already shown in place.
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                image?.setImageDrawable(resource)

                            }
                        })
                }
                }

            })



            place?.text = data.merchant_name
            titleProductPromo?.text = data.name

            // The first POI names the location: its mall_name when that is non-empty, otherwise
            // its own name.
            if (data.poi.isNotEmpty()) {
                lyLocationPromo?.visibility = View.VISIBLE
                if (data.poi[0].mall_name != "") {
                    tvLocationPromo?.text = data.poi[0].mall_name
                } else {
                    tvLocationPromo?.text = data.poi[0].name
                }
            }else{
                // Set to INVISIBLE here and back to VISIBLE when a POI is present.
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            // The normal price is shown struck through by OR-ing the strike-through flag into the
            // existing paint flags, so flags already set on the view are kept.
            if (data.show_normal_price) {
                tvPricePromo?.visibility = View.VISIBLE
                tvPricePromo?.text = convertToRp(data.normal_price)
                tvPricePromo?.paintFlags = tvPricePromo?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
            } else {
                tvPricePromo?.visibility = View.INVISIBLE
            }
            // The promo price is always written, whatever show_normal_price says.
            tvpriceAfterPromo?.text = convertToRp(data.caripromo_price)

            // A "FINAL" benefit shows a rupiah saving; any other type shows a percentage. For
            // FINAL with a zero benefit both layouts are hidden.
            if (data.user_benefit_type == "FINAL") {
                // The rupiah saving badge appears only when user_benefit_price converts to a
                // non-zero Int.
                if (data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    tvRupiahDiscount?.text = "Hemat ${convertToRp(data.user_benefit_price)}"
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.GONE
                }

            } else {
                lyRupiahDiscount?.visibility = View.GONE
                if (data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.VISIBLE
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                }
                tvPercentagePromo?.text = "${data.user_benefit_price}%"
            }

            // Passes the product id to the AddToCartListener; tapping the card itself is handled
            // separately further down.
            cvAddToCart?.setOnClickListener {
                listener?.addToChart(data.id)
            }

            // Only the flashSale type shows the progress bar and the campaign description. The bar
            // gets a value from a Random seeded with 100, in the range 0 to 99. The text quotes
            // normal_price as stored, not through convertToRp.
            if (type == "flashSale") {
                progressBar?.visibility = View.VISIBLE
                tvDescCampaign?.visibility = View.VISIBLE
                progressBar?.progress = Random(100).nextInt(0, 100)
                tvDescCampaign?.text = "Buruan! Sebelum harga naik \nke ${data.normal_price}"
            }

            // open the product detail when the item is tapped
            this.itemView.setOnClickListener {
                // Both branches put the product id under the same extra key; only the target
                // screen differs: the campaign product screen for flashSale and the general detail
                // screen otherwise.
                if (type == "flashSale"){
                    val intent = Intent(this@AdapterCariPromoCampaignHz.context, CariPromoDetailCampaignProduct::class.java).apply {
                        putExtra("idDetailProduct", data.id)
                    }
                    context?.startActivity(intent)
                }else{
                    val intent = Intent(this@AdapterCariPromoCampaignHz.context, CariPromoDetail::class.java).apply {
                        putExtra("idDetailProduct", data.id)
                    }
                    context?.startActivity(intent)

                }
            }

            // set width of items
            val params: LinearLayout.LayoutParams
            // Card width is half the screen width minus a margin that depends on screen size. A
            // 1080 by 2400 screen gives 1080 / 2 - 80 = 460 px, 1080 by 1920 gives 440, width 720
            // gives 720 / 2 - 70 = 290, and width 600 gives 240. The cast requires the card's
            // parent to supply LinearLayout.LayoutParams.
            if (width >= 1080) {
                if (height >= 2340) {
                    params = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                    params.width = width / 2 - 80
                    clyProductCariPromo?.layoutParams = params
                } else {
                    params = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                    params.width = width / 2 - 100
                    clyProductCariPromo?.layoutParams = params
                }
            } else if ((width >= 720)) {
                params = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                params.width = width / 2 - 70
                clyProductCariPromo?.layoutParams = params
            } else {
                params = clyProductCariPromo?.layoutParams as LinearLayout.LayoutParams
                params.width = width / 2 - 60
                clyProductCariPromo?.layoutParams = params
            }

        }

    }

    /**
     * A list of exactly five products gets one extra position for the more card, so 5 items give 6
     * positions; any other size, including more than five, adds nothing.
     */
    override fun getItemCount(): Int {
        return if (items.size == 5) items.size + 1 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The "more" view type is bound as the "more" card; the holder type checks keep a
        // mismatched holder from being bound with the wrong data.
        when (getItemViewType(position)) {
            VIEW_TYPE_MORE -> {
                if (holder is ViewHolderMore) {
                    holder.bind()
                }
            }
            else -> {
                if (holder is ViewHolderItem) {
                    // Item positions map one to one onto items, since the more card only ever
                    // comes after the fifth and last product.
                    val items = items[position]
                    holder.bind(items)
                }
            }
        }
    }

    /**
     * Position 5 is the "more" view type only when getItemCount added the extra slot for a
     * five-item list.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // With 7 products, position 5 is an ordinary item because the size is not 5.
            5 -> if (items.size == 5) VIEW_TYPE_MORE else VIEW_TYPE_ITEM
            else -> VIEW_TYPE_ITEM
        }
    }

    /**
     * Binds the trailing more card, which carries no product data.
     */
    inner class ViewHolderMore(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var lyNavMore: LinearLayout = itemView.findViewById(R.id.lyNavMoreProduct)

        fun bind() {
            lyNavMore.setOnClickListener {
                // Passes the adapter's type and three empty strings to listenerMore; when
                // listenerMore is null the tap does nothing.
                listenerMore?.toPageListMore(type, "", "", "")
            }
        }
    }


}
