/*
 * Shows promo products as cards in a RecyclerView, each with an image, merchant, location, normal
 * and promo price, and a discount badge. The constructor takes the results list from the given
 * ListCariPromoProduct, and onBindViewHolder passes each item with its position to
 * ViewHolder.bind, which fills every view. The image loads through Glide only after the image
 * view's next global layout, and each holder keeps its pending layout listener in a field so that
 * a rebind can drop it. Tapping the add-to-cart card reports the product id to the
 * AddToCartListener, and tapping the card opens CariPromoDetail with that id.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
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
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener

/**
 * mContext is used both for Glide requests and for starting the detail activity, so it should be
 * an Activity context; starting an activity from a non-Activity context without
 * FLAG_ACTIVITY_NEW_TASK throws.
 */
class AdapterCariPromoTerbaru(private val mContext: Context, items: ListCariPromoProduct, private val listener: AddToCartListener) :
    RecyclerView.Adapter<AdapterCariPromoTerbaru.ViewHolder>(){

    private var items = ArrayList<ItemProductCariPromo>()

    init {
        // The cast reuses the results list itself rather than a copy, so the adapter and the model
        // share one list; a results list of another List type makes this cast throw
        // ClassCastException.
        this.items = items.results as java.util.ArrayList<ItemProductCariPromo>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.adapter_item_product_caripromo,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * The position is used as the id, so an item's id changes whenever items move to other
     * positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<View>(R.id.cvItemProductCariPromo) as CardView
        var image: ImageView? = itemView.findViewById<View>(R.id.ivProductCaripromo) as ImageView
        var place: TextView? = itemView.findViewById<View>(R.id.tvPlacePromo) as TextView
        private var titleProductPromo: TextView? = itemView.findViewById<View>(R.id.titleProductPromo) as TextView
        private var lyLocationPromo: LinearLayout? = itemView.findViewById<View>(R.id.lyLocationPromo) as LinearLayout
        private var tvLocationPromo: TextView? = itemView.findViewById<View>(R.id.tvLocationPromo) as TextView

        private var tvPricePromo: TextView? = itemView.findViewById<View>(R.id.tvPricePromo) as TextView
        private var tvpriceAfterPromo: TextView? = itemView.findViewById<View>(R.id.tvpriceAfterPromo) as TextView
        var lyPercentagePromo: LinearLayout? = itemView.findViewById<View>(R.id.ly_percentage_promo) as LinearLayout
        var lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.ly_rupiah_discount) as LinearLayout
        var tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tv_rupiah_discount) as TextView
        var tvPercentagePromo: TextView? = itemView.findViewById<View>(R.id.tv_percentage_promo) as TextView
        var cvAddToCart: CardView? = itemView.findViewById<View>(R.id.cvAddToCart) as CardView
        /**
         * Holds the layout listener added by the latest bind while it has not yet fired, and is
         * null after it fires, so a rebind knows what to remove.
         */
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

        fun bind(data: ItemProductCariPromo, position: Int){
            // A new spinner drawable is made on every bind and used as the Glide placeholder until
            // the image arrives.
            val circularProgressDrawable = CircularProgressDrawable(Application.getInstance())

            // Load after layout so the target can use the image view's measured width
            layoutListener?.let { image?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
            val loadOnLayout = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                // Runs once: the listener removes itself, and a rebind removes the previous one.
                image?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                layoutListener = null
                Glide.with(mContext)
                    .load(data.image)
                    .placeholder(circularProgressDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(circularProgressDrawable)
                    .into(object : CustomTarget<Drawable>(image!!.width, 1) {
                        // Nothing happens when the request is cleared, so the view keeps whatever
                        // drawable it last received.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The drawable is set by hand because a CustomTarget, unlike Glide's
                            // ImageView target, does not touch any view.
                            image?.setImageDrawable(resource)
                        }


                    })
                }
            }
            // Kept so that a later bind on this recycled holder can cancel the load for the old
            // item before it fires.
            layoutListener = loadOnLayout
            image?.viewTreeObserver?.addOnGlobalLayoutListener(loadOnLayout)

            place?.text = data.merchant_name
            titleProductPromo?.text = data.name

            // Only the first POI is shown: its mall_name, or its name when mall_name is empty. The
            // location row is hidden when there is no POI and shown otherwise.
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
                // When the normal price is hidden, INVISIBLE keeps its space, so the card layout
                // does not shift.
                tvPricePromo?.text = data.normal_price.convertToRp()
            } else {
                tvPricePromo?.visibility = View.INVISIBLE
            }

            tvpriceAfterPromo?.text = data.caripromo_price.convertToRp()

            // A FINAL benefit shows the saving in rupiah. With a price of 0, both discount rows
            // are hidden. Any other type shows a percentage, e.g. 15 gives "15%".
            if (data.user_benefit_type.equals("FINAL")) {
                if(data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    // For example, a benefit of 5000 shows "Hemat " followed by 5000 formatted by
                    // convertToRp.
                    tvRupiahDiscount?.text = "Hemat ${data.user_benefit_price.convertToRp()}"
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.GONE
                }
            } else {
                lyRupiahDiscount?.visibility = View.GONE

                if(data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.VISIBLE
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                }

                // The text is set even when the row is gone, so a benefit of 0 leaves "0%" in a
                // hidden view.
                tvPercentagePromo?.text = "${data.user_benefit_price}%"
            }

            cvAddToCart?.setOnClickListener {
                // Only the product id is passed, so the listener must resolve the product and
                // handle the cart itself.
                listener?.addToChart(data.id)
            }

            // For the first row only, the item view is measured with 0 and 0, which as MeasureSpec
            // values means UNSPECIFIED, so it takes its wanted size; the result is not read here.
            if(position == 0) {
                itemView.measure(0,0)
            }

            // Click listeners are replaced on every bind, so a recycled holder always opens the
            // item it now shows.
            itemView.setOnClickListener {
                val intent = Intent(mContext, CariPromoDetail::class.java)
                // The detail screen reads the product id under the key "idDetailProduct".
                intent.putExtra("idDetailProduct", data.id)
                mContext.startActivity(intent)
            }
        }

    }
}
