/*
 * Shows a list of promo products as RecyclerView cards. Each card has an image sized after layout,
 * the merchant and location, a struck-through normal price, the promo price, and either a rupiah
 * saving or a percentage badge. The init block stores the context and the list. onCreateViewHolder
 * inflates one card layout, and onBindViewHolder passes the item at that position to
 * ViewHolder.bind, which fills every view and sets the click handlers. Tapping a card opens
 * CariPromoDetail with the product id, and tapping the cart card goes to the host's ItemListener.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo

/**
 * mListener is public and nullable; while it is null, taps on the cart card do nothing.
 */
class AdapterCariPromoProductExpanded(
    context: Context,
    items: List<ItemProductCariPromo>,
    var mListener: ItemListener?
) :
    RecyclerView.Adapter<AdapterCariPromoProductExpanded.ViewHolder>() {
    /**
     * Used both for Glide loads and for starting the detail activity; if it were null, images
     * would never load and card taps would start nothing.
     */
    private var context: Context? = null
    private var items = ArrayList<ItemProductCariPromo>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_product_caripromo_terbaru,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids follow the position rather than the product, so the same product gets a different id
     * once items are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Declared inner so bind can reach the adapter's context and mListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView? = itemView.findViewById<View>(R.id.ivProductCaripromo) as ImageView
        var place: TextView? = itemView.findViewById<View>(R.id.tvPlacePromo) as TextView
        var titleProductPromo: TextView? = itemView.findViewById<View>(R.id.titleProductPromo) as TextView
        var lyLocationPromo: LinearLayout? = itemView.findViewById<View>(R.id.lyLocationPromo) as LinearLayout
        var tvLocationPromo: TextView? = itemView.findViewById<View>(R.id.tvLocationPromo) as TextView

        var tvPricePromo: TextView? = itemView.findViewById<View>(R.id.tvPricePromo) as TextView
        var tvpriceAfterPromo: TextView? = itemView.findViewById<View>(R.id.tvpriceAfterPromo) as TextView

        var lyPercentagePromo: LinearLayout? = itemView.findViewById<View>(R.id.lyPercentagePromo) as LinearLayout
        var lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
        var tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tvRupiahDiscount) as TextView
        var tvPercentagePromo: TextView? = itemView.findViewById<View>(R.id.tvPercentagePromo) as TextView
        var cvAddToCart: CardView? = itemView.findViewById<View>(R.id.cvAddToCart) as CardView
        /**
         * These two fields remember the pending layout listener and Glide target from the last
         * bind, so a recycled holder can cancel them before binding a new item.
         */
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        private var loadTarget: CustomTarget<Drawable?>? = null

        fun bind(data: ItemProductCariPromo) {
            var circularProgressDrawable = CircularProgressDrawable(Application.instance)

            // Waits for layout so image has a real width; the listener removes itself after the
            // first layout pass, and a rebind drops the previous listener and load.
            layoutListener?.let { image?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
            loadTarget?.let { t -> context?.let { Glide.with(it).clear(t) } }
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    image?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    context?.let {
                        // The target asks Glide for the ImageView's measured width and a height of
                        // 1 pixel as the load size, which is why this waits for a layout pass.
                        val target = object : CustomTarget<Drawable?>(image!!.width, 1) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                image?.setImageDrawable(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        }
                        // Stored before the load starts, so that a rebind arriving mid-load can
                        // clear this request.
                        loadTarget = target
                        Glide.with(it).load(data.image)
                            .placeholder(circularProgressDrawable)
                            .into(target)
                    }
                }
            }
            layoutListener = listener
            image?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

            place?.text = data.merchant_name
            titleProductPromo?.text = data.name

            // Only the first poi entry is used. Its mall_name wins unless it is empty; for
            // example, a mall_name of "" shows the poi's own name instead.
            if(data.poi.size > 0){
                lyLocationPromo?.visibility = View.VISIBLE

                if(data.poi[0].mall_name != ""){
                    tvLocationPromo?.text = data.poi[0].mall_name
                }else {
                    tvLocationPromo?.text = data.poi[0].name
                }

            }else {
                // INVISIBLE keeps the row's height so cards line up.
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            // Only visibility changes here; the text and strike flag are still set below, so the
            // hidden price keeps its space in the card.
            if(data.show_normal_price){
                tvPricePromo?.visibility = View.VISIBLE
            }else {
                tvPricePromo?.visibility = View.INVISIBLE
            }

            tvPricePromo?.text = convertToRp(data.normal_price)
            // strike through the normal price
            tvPricePromo?.paintFlags = tvPricePromo!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            tvpriceAfterPromo?.text = convertToRp(data.caripromo_price)


            // For "FINAL", user_benefit_price is shown as a rupiah saving ("Hemat " plus the
            // converted amount). Any other type shows it as a percentage, so 15 becomes "15%". In
            // both branches the badge is hidden when the price's toInt() is 0.
            if(data.user_benefit_type == "FINAL"){

                lyPercentagePromo?.visibility = View.GONE

                if(data.user_benefit_price.toInt() != 0){
                    lyRupiahDiscount?.visibility = View.VISIBLE
                }else {
                    lyRupiahDiscount?.visibility = View.GONE
                }

                tvRupiahDiscount?.text = "Hemat "+convertToRp(data.user_benefit_price)

            }else {

                lyRupiahDiscount?.visibility = View.GONE
                // The check below always overrides this line, so the percentage badge ends up
                // visible only for a non-zero benefit.
                lyPercentagePromo?.visibility = View.VISIBLE

                if(data.user_benefit_price.toInt() != 0){
                    lyPercentagePromo?.visibility = View.VISIBLE
                }else {
                    lyPercentagePromo?.visibility = View.GONE
                }

                tvPercentagePromo?.text = "${data.user_benefit_price}%"

            }

            // Listeners are replaced on every bind so each one captures the item currently shown,
            // not one from an earlier position of a recycled holder.
            itemView.setOnClickListener{

                val i = Intent(context, CariPromoDetail::class.java)
                i.putExtra("idDetailProduct",data.id)
                context?.startActivity(i)
            }

            cvAddToCart?.setOnClickListener {
                mListener?.onItemClickCartExpanded(data)
            }
        }

    }

    /**
     * Implemented by the host to react to the cart button; it receives the whole item rather than
     * its position.
     */
    interface ItemListener {
        fun onItemClickCartExpanded(item: ItemProductCariPromo)
    }

    /**
     * Runs after the property initializers and replaces their empty defaults. The list is cast
     * rather than copied, so the caller must pass an ArrayList, and later changes to it reach the
     * adapter.
     */
    init {
        this.context = context
        this.items = items as ArrayList<ItemProductCariPromo>
    }
}
