/*
 * Renders a list of ItemProductCariPromo products as promo cards and opens a product detail screen
 * when a card is tapped. Every row uses ViewHolderItem, whose bind fills in the Glide image,
 * merchant and product names, first point of interest, normal and promo prices and a discount
 * badge. The type string given at construction picks the target screen: "flashSale" opens
 * CariPromoDetailCampaignProduct, and anything else opens CariPromoDetail; both receive the
 * product id as "idDetailProduct". Holders are reused, so bind sets visibility in every branch
 * rather than relying on layout defaults.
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

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.campaign.CariPromoDetailCampaignProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener

class AdapterCariPromoCampaign (
    context: Context,
    private var items: ArrayList<ItemProductCariPromo>,
    private val listener: AddToCartListener,
    private var type: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept from the constructor and used to build and start the detail Intent, so taps launch from
     * this context rather than from the row view's context.
     */
    private var context: Context? = null
    private var itemsFiltered = ArrayList<ItemProductCariPromo>()

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is ignored, so every row inflates the same card layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_campaign_caripromo, parent, false)
        return ViewHolderItem(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Reads from items, the same list getItemCount measures, so every bound position falls
        // within it.
        val promo: ItemProductCariPromo = items[position]
        // onCreateViewHolder only builds ViewHolderItem, so this branch handles every holder.
        when(holder){
            is ViewHolderItem -> {
                holder.bind(promo)
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView?
        var place: TextView?
        var titleProductPromo: TextView?
        var lyLocationPromo: LinearLayout?
        var tvLocationPromo: TextView?
        var tvPricePromo: TextView?
        var tvpriceAfterPromo: TextView?
        var lyPercentagePromo: LinearLayout?
        var lyRupiahDiscount: LinearLayout?
        var tvRupiahDiscount: TextView?
        var tvPercentagePromo: TextView?

        init {
            // Each cast throws when its id is missing or has another view type. After init the
            // nullable fields therefore all hold views, and the later safe calls never skip.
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
        }

        fun bind(data: ItemProductCariPromo){
            // Used as Glide's placeholder while the image loads; it is built from the application
            // instance, not from the row's context.
            val drawableCircle = CircularProgressDrawable(Application.instance)
            image?.context?.let {
                // Loads data.image at its original size with ALL disk caching, which keeps both
                // the source data and the decoded result on disk.
                Glide.with(it)
                    .load(data.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(drawableCircle)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(image!!)
            }
            place?.setText(data.merchant_name)
            titleProductPromo?.text = data.name

            // Only the first poi is shown: its mall_name when non-empty, otherwise its own name.
            if (data.poi.size > 0){
                lyLocationPromo?.visibility = View.VISIBLE
                if (data.poi[0].mall_name == ""){
                    tvLocationPromo?.text = data.poi[0].name
                }else {
                    tvLocationPromo?.text = data.poi[0].mall_name
                }
            }else{
                // Holders are reused, so visibility is set back to VISIBLE whenever a poi exists.
                lyLocationPromo?.visibility = View.INVISIBLE
            }

            // The normal price is shown struck through. When hidden it is set to INVISIBLE rather
            // than GONE, so it keeps its space in the layout.
            if (data.show_normal_price){
                tvPricePromo?.visibility = View.VISIBLE
                tvPricePromo?.text = convertToRp(data.normal_price)
                tvPricePromo?.paintFlags = tvPricePromo!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            }else{
                tvPricePromo?.visibility = View.INVISIBLE
            }

            // The promo price is always shown, whatever the flags.
            tvpriceAfterPromo?.text = convertToRp(data.caripromo_price)

            // For "FINAL" the rupiah saving shows only when user_benefit_price is non-zero; with
            // zero, both discount rows are hidden.
            if (data.user_benefit_type == "FINAL"){
                // Example: a FINAL item with user_benefit_price 5000 hides the percentage row and
                // shows "Hemat " followed by convertToRp(5000).
                if (data.user_benefit_price.toInt() != 0) {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.VISIBLE
                    tvRupiahDiscount?.text = "Hemat " + convertToRp(data.user_benefit_price)
                } else {
                    lyPercentagePromo?.visibility = View.GONE
                    lyRupiahDiscount?.visibility = View.GONE
                }
            } else {
                // Other types show the percentage row, e.g. 10 gives the percent text "10%".
                lyRupiahDiscount?.visibility = View.GONE
                lyPercentagePromo?.visibility = View.VISIBLE
                tvPercentagePromo?.text = data.user_benefit_price.toString() + "%"
            }

            // The click handler captures this bind's data, so a reused holder opens the product it
            // currently shows.
            itemView.setOnClickListener {
                if (type == "flashSale"){
                    val intent = Intent(context, CariPromoDetailCampaignProduct::class.java)
                    intent.putExtra("idDetailProduct", data.id)
                    context?.startActivity(intent)

                }else{
                    val intent = Intent(context, CariPromoDetail::class.java)
                    intent.putExtra("idDetailProduct", data.id)
                    context?.startActivity(intent)
                }

            }

        }

    }

}
