/*
 * Shows promo products as cards in a RecyclerView, one card per ItemProductCariPromo.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder passes the item at that
 * position to ViewHolderItem.bind. bind fills in the image, the merchant and product names, the
 * location, the prices and the discount badge, and it sets the click handlers. Tapping a card
 * opens CariPromoDetail with the product id, and tapping the cart button sends the id to the
 * AddToCartListener.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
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
import com.bumptech.glide.request.target.Target
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener

/**
 * The context is only used to start the detail screen. The list is kept as passed in, so
 * getItemCount always reads its current size.
 */
class AdapterCariPromoSekitarmu (
    private var context : Context,
    private var items: ArrayList<ItemProductCariPromo>,
    private val listener : AddToCartListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * There is one view type, so every row uses the same layout. attachToRoot is false because the
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_product_caripromo, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        // This check always passes, because onCreateViewHolder only ever creates ViewHolderItem.
        if (holder is ViewHolderItem) {
            holder.bind(data)
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }


    inner class ViewHolderItem(itemView: View):RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder and reused on every bind. The hard cast throws if
         * an id is missing or has a different type, so these nullable fields are never null after
         * construction.
         */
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

        fun bind(data: ItemProductCariPromo) {
            // A new progress drawable is made on each bind and shown as Glide's placeholder while
            // the image loads.
            val drawable = CircularProgressDrawable(Application.instance)
            image?.let { imageView ->
                imageView.context?.let {
                    Glide.with(it)
                        .load(data.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(drawable)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(image!!)
                }
            }
            place?.text = data.merchant_name
            titleProductPromo?.text = data.name

            // Only the first POI is shown. Its mall_name wins unless it is the empty string, and
            // then the POI name is used. INVISIBLE keeps the row's space so all cards stay the
            // same height.
            if (data.poi.size>0) {
                lyLocationPromo?.visibility = View.VISIBLE
                if(data.poi[0].mall_name != ""){
                    tvLocationPromo?.text = data.poi[0].mall_name
                }else{
                    tvLocationPromo?.text = data.poi[0].name
                }
            }   else {
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            if (data.show_normal_price){
                tvPricePromo?.visibility = View.VISIBLE
                tvPricePromo?.text = data.normal_price.convertToRp()
                // The strike-through flag is OR-ed onto the existing paint flags, so other flags
                // stay in place.
                tvPricePromo?.paintFlags = tvPricePromo?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            }else{
                tvPricePromo?.visibility = View.INVISIBLE
            }

            tvpriceAfterPromo?.text = data.caripromo_price.convertToRp()

            // For FINAL benefits the value is a rupiah amount. A non-zero amount shows the "Hemat"
            // badge, and zero hides both badges.
            if(data.user_benefit_type == "FINAL"){
                if (data.user_benefit_price.toInt() != 0){
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    tvRupiahDiscount?.text = "Hemat ${data.user_benefit_price.convertToRp()}"
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.GONE
                }

            }else{
                lyRupiahDiscount?.visibility = View.GONE
                lyPercentagePromo?.visibility = View.VISIBLE
                // For other benefit types the value is a percentage, e.g. 15 shows "15%". A zero
                // value hides the percentage layout.
                if (data.user_benefit_price.toInt() == 0){
                    lyPercentagePromo?.visibility = View.GONE
                }
                // The percentage text is set even when the layout was hidden above, which does no
                // harm.
                tvPercentagePromo?.text = "${data.user_benefit_price}%"

            }

                // Handlers are set again on each bind so that, on recycled holders, they refer to
                // the current item's id and not an earlier one.
                itemView.setOnClickListener {
                    val intent = Intent(context, CariPromoDetail::class.java)
                    intent.putExtra("idDetailProduct",data.id)
                    context?.startActivity(intent)
                }
                cvAddToCart?.setOnClickListener {
                    listener.addToChart(data.id)
                }


            }
        }
    }
