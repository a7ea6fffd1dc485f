/*
 * RecyclerView adapter that lists mall promo products. Each row shows an image, merchant and
 * product names, an optional mall location, a struck-through normal price, the promo price, and
 * either a rupiah saving or a percentage badge. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder hands the item at that position to ViewHolder.bind, which fills the views and
 * sets the click handlers. Tapping a row opens CariPromoDetail with the product id, and tapping
 * the cart card passes the item to the ItemListener given to the constructor. All holders share
 * the adapter's context for Glide loads and for starting the activity.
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
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductMall

/**
 * mListener is public and may be null, in which case cart taps do nothing.
 */
class AdapterPromoJelajahMallExpanded(context: Context, items: List<ItemProductMall?>, var mListener: ItemListener?): RecyclerView.Adapter<AdapterPromoJelajahMallExpanded.ViewHolder>() {

    private var items: ArrayList<ItemProductMall?> = ArrayList()
    private var context: Context? = null

    init {
        // The cast makes no copy, so the list passed in must be an ArrayList at runtime or
        // construction throws ClassCastException, and later changes the caller makes to that same
        // list appear here once the adapter is notified.
        this.items = items as ArrayList<ItemProductMall?>
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_product_caripromo_terbaru, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list allows nulls in its type, but the non-null assertion throws
        // NullPointerException if a null entry is ever bound.
        val o = items[position]
        holder.bind(o!!)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id equals the position, so it follows the slot rather than the product when items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView? = null
        var place: TextView? = null
        var titleProductPromo: TextView? = null
        var lyLocationPromo : LinearLayout? = null
        var tvLocationPromo : TextView? = null
        var tvPricePromo : TextView? = null
        var tvpriceAfterPromo : TextView? = null
        var lyPercentagePromo : LinearLayout? = null
        var lyRupiahDiscount : LinearLayout? = null
        var tvRupiahDiscount : TextView? = null
        var tvPercentagePromo : TextView? = null
        var cvAddToCart : CardView? = null
        /**
         * These two fields hold the pending layout listener and Glide target from the last bind,
         * so that a recycled holder can cancel them before loading a new image.
         */
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        private var imageTarget: CustomTarget<Drawable>? = null

        init {
            image = itemView.findViewById<View>(R.id.ivProductCaripromo) as ImageView
            place = itemView.findViewById<View>(R.id.tvPlacePromo) as TextView
            titleProductPromo = itemView.findViewById<View>(R.id.titleProductPromo) as TextView
            lyLocationPromo = itemView.findViewById<View>(R.id.lyLocationPromo) as LinearLayout
            tvLocationPromo = itemView.findViewById<View>(R.id.tvLocationPromo) as TextView
            tvPricePromo = itemView.findViewById<View>(R.id.tvPricePromo) as TextView
            tvpriceAfterPromo = itemView.findViewById<View>(R.id.tvpriceAfterPromo) as TextView
            lyPercentagePromo = itemView.findViewById<View>(R.id.lyPercentagePromo) as LinearLayout
            lyRupiahDiscount = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
            tvRupiahDiscount = itemView.findViewById<View>(R.id.tvRupiahDiscount) as TextView
            tvPercentagePromo = itemView.findViewById<View>(R.id.tvPercentagePromo) as TextView
            cvAddToCart = itemView.findViewById<View>(R.id.cvAddToCart) as CardView
        }

        fun bind(rowData: ItemProductMall){

            // A new spinner drawable is made on each bind from the application instance, not the
            // adapter context, and serves only as the Glide placeholder.
            val circularProgressDrawable = CircularProgressDrawable(Application.instance)
            image?.apply {
                // Loading waits for layout because the target needs the view's measured width; the
                // listener from an earlier bind and its load are dropped, and the listener removes
                // itself after the first layout pass.
                layoutListener?.let { viewTreeObserver?.removeOnGlobalLayoutListener(it) }
                imageTarget?.let { t -> this@AdapterPromoJelajahMallExpanded.context?.let { Glide.with(it).clear(t) } }
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                    viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    this@AdapterPromoJelajahMallExpanded.context?.let {
                        // The target is sized to the image view's measured width and a height of
                        // 1, and it is stored so the next bind can clear it; the empty
                        // onLoadCleared leaves the last drawable in place when the request is
                        // cleared.
                        imageTarget = Glide.with(it)
                            .load(rowData.image)
                            .placeholder(circularProgressDrawable)
                            .into(object : CustomTarget<Drawable>(image?.width!!,1){
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    image?.setImageDrawable(resource)
                                }

                            })
                    }
                    }
                }
                layoutListener = listener
                viewTreeObserver?.addOnGlobalLayoutListener(listener)
            }

            place?.text = rowData.merchant_name
            titleProductPromo?.text = rowData.name

            // An empty mall name hides the location row with INVISIBLE rather than GONE, so the
            // row keeps its space.
            if (rowData.explore_mall_name != ""){
                lyLocationPromo?.visibility = View.VISIBLE
                tvLocationPromo?.text = rowData.explore_mall_name
            }else{
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            // String.toBoolean is true only for "true" in any letter case, so any other value
            // hides the normal price, though its text is still set below.
            if (rowData.show_normal_price.toBoolean()){
                tvPricePromo?.visibility = View.VISIBLE
            }else{
                tvPricePromo?.visibility = View.INVISIBLE
            }
            tvPricePromo?.text = convertToRp(rowData.normal_price.toLong())
            // The strike-through flag is OR-ed in, so binding the same recycled view again leaves
            // it set without changing anything else.
            tvPricePromo?.apply { paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            tvpriceAfterPromo?.text = convertToRp(rowData.caripromo_price.toLong())

            // For "FINAL" the benefit is an amount, so a user_benefit_price of 5000 shows "Hemat "
            // followed by convertToRp(5000), and a value of 0 hides the box.
            if (rowData.user_benefit_type == "FINAL"){
                lyPercentagePromo?.visibility = View.GONE
                if (rowData.user_benefit_price.toInt() != 0){
                    lyRupiahDiscount?.visibility = View.VISIBLE
                }else{
                    lyRupiahDiscount?.visibility = View.GONE
                }
                tvRupiahDiscount?.text = "Hemat ${convertToRp(rowData.user_benefit_price.toLong())}"

            }else{
                // Any other benefit type is shown as a percentage, so a value of 20 gives "20%",
                // and 0 hides the badge.
                lyRupiahDiscount?.visibility = View.GONE
                lyPercentagePromo?.visibility = View.VISIBLE
                if (rowData.user_benefit_price.toInt() != 0){
                    lyPercentagePromo?.visibility = View.VISIBLE
                }else{
                    lyPercentagePromo?.visibility = View.GONE
                }
                tvPercentagePromo?.text = "${rowData.user_benefit_price}%"
            }

            // Both click listeners are set again on every bind, so a recycled row always acts on
            // its current item. The product id is sent under the extra key idDetailProduct.
            itemView.setOnClickListener {
                val intent = Intent(context,CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct",rowData.id)
                context?.startActivity(intent)
            }

            cvAddToCart?.setOnClickListener {
                mListener?.onItemClickCartJelajahMallExpanded(rowData)
            }

        }

    }

    /**
     * The host implements this to receive add-to-cart taps for a row's item.
     */
    interface ItemListener {
        fun onItemClickCartJelajahMallExpanded(item: ItemProductMall)
    }

}
