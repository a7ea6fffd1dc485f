/*
 * Shows mall promo products in a RecyclerView, one card per item of the results list given at
 * construction. onCreateViewHolder inflates the card layout, and the ViewHolder finds its child
 * views once. onBindViewHolder passes the item and its position to ViewHolder.bind, which loads
 * the image with Glide, fills in names and prices, and picks which discount badge to show. The
 * add-to-cart card passes the product id to the AddToCartListener, and a tap on the row opens
 * CariPromoDetail with that id.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener

/**
 * mContext is used to launch the detail screen from row taps, and listener receives add-to-cart
 * clicks; rows are inflated with the parent's context instead.
 */
class AdapterCariPromoProductMall(
    private val mContext: Context,
    items: ListCariPromoProductMall,
    private val listener: AddToCartListener
) :
    RecyclerView.Adapter<AdapterCariPromoProductMall.ViewHolder>() {

    private var items = ArrayList<ItemProductMall>()

    init {
        // The adapter keeps the results list object itself, not a copy, so getItemCount and
        // onBindViewHolder read whatever that list holds when they run.
        this.items = items.results as ArrayList<ItemProductMall>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterCariPromoProductMall.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_caripromo_terbaru, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: AdapterCariPromoProductMall.ViewHolder,
        position: Int
    ) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each child view is looked up once when the holder is created, so later binds of a recycled
     * holder only set values on the stored references.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = null
        var image: ImageView? = null
        var place: TextView? = null
        private var titleProductPromo: TextView? = null
        private var tvLocationPromo: TextView? = null
        private var tvPricePromo: TextView? = null
        private var tvpriceAfterPromo: TextView? = null
        var lyPercentagePromo: LinearLayout? = null
        var lyRupiahDiscount: LinearLayout? = null
        var tvRupiahDiscount: TextView? = null
        var tvPercentagePromo: TextView? = null
        var cvAddToCart: CardView? = null

        init {
            cardView = itemView.findViewById(R.id.cvItemProductCariPromo) as CardView
            image = itemView.findViewById(R.id.ivProductCaripromo) as ImageView
            place = itemView.findViewById(R.id.tvPlacePromo) as TextView
            titleProductPromo = itemView.findViewById(R.id.titleProductPromo) as TextView
            tvLocationPromo = itemView.findViewById(R.id.tvLocationPromo) as TextView
            tvPricePromo = itemView.findViewById(R.id.tvPricePromo) as TextView
            tvpriceAfterPromo = itemView.findViewById(R.id.tvpriceAfterPromo) as TextView
            lyPercentagePromo = itemView.findViewById(R.id.lyPercentagePromo) as LinearLayout
            lyRupiahDiscount = itemView.findViewById(R.id.lyRupiahDiscount) as LinearLayout
            tvRupiahDiscount = itemView.findViewById(R.id.tvRupiahDiscount) as TextView
            tvPercentagePromo = itemView.findViewById(R.id.tvPercentagePromo) as TextView
            cvAddToCart = itemView.findViewById(R.id.cvAddToCart) as CardView
        }

        fun bind(data: ItemProductMall, position: Int) {
            //load image
            val circularProgressDrawable = CircularProgressDrawable(Application.getInstance())
            // Glide is tied to the ImageView's context. SIZE_ORIGINAL loads the image at its
            // source size rather than the view size, DiskCacheStrategy.ALL keeps both source and
            // resized data on disk, and each bind gets a new progress drawable as its placeholder.
            image?.context?.let {
                Glide.with(it)
                    .load(data.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(circularProgressDrawable)
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .into(image!!)
            }

            //load others
            place?.text = data.merchant_name
            titleProductPromo?.text = data.name
            tvLocationPromo?.text = data.explore_mall_name

            // show_normal_price is compared with the text "true", so the normal price shows only
            // for that exact value; otherwise GONE also removes its space.
            if (data.show_normal_price == "true") {
                tvPricePromo?.visibility = View.VISIBLE
                tvPricePromo?.text = convertToRp(data.normal_price.toLong())
            } else {
                tvPricePromo?.visibility = View.GONE
            }

            tvpriceAfterPromo?.text = convertToRp(data.caripromo_price.toLong())

            // At most one badge shows. Type FINAL with price 5000 shows the rupiah badge reading
            // "Hemat " plus 5000 in rupiah. Any other type with 20 shows the percent badge reading
            // "20%". A price of 0 hides the badge for either type.
            if (data.user_benefit_type == "FINAL") {
                // When a FINAL benefit is zero, both layouts are hidden.
                lyPercentagePromo?.visibility = View.GONE
                if (data.user_benefit_price.toInt() != 0) {
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    tvRupiahDiscount?.text = "Hemat ${convertToRp(data.user_benefit_price.toLong())}"
                } else {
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

            // Both click listeners are replaced on every bind, so a recycled holder always acts on
            // the id of the item it currently shows.
            cvAddToCart?.setOnClickListener {
                listener?.addToChart(idProduct = data.id)
            }

            // Only the row at position 0 calls measure, and it does so again each time that
            // position is rebound.
            if (position == 0) {
                itemView.measure(0, 0)
            }

            itemView.setOnClickListener {
                // The product id is passed under the extra key "idDetailProduct", the same key the
                // search list adapter uses.
                val intent = Intent(mContext, CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct", data.id)
                mContext.startActivity(intent)
            }
        }
    }
}
