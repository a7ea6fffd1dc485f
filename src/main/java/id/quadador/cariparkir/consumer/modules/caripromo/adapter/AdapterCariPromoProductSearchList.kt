/*
 * Shows promo product search results in a RecyclerView, one row per item of the list given at
 * construction. onCreateViewHolder inflates the row, and the ViewHolder stores its child views.
 * onBindViewHolder waits for the image view's first layout, then asks Glide for the picture sized
 * to the measured width. It also fills in the name, the merchant, the discounted price and the
 * struck-through normal price. A row tap opens CariPromoDetail with the product id.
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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo

class AdapterCariPromoProductSearchList(private var mContext : Context, listProduct: List<ItemProductCariPromo>) : RecyclerView.Adapter<AdapterCariPromoProductSearchList.ViewHolder>() {

    private var listProduct = ArrayList<ItemProductCariPromo>()

    init {
        // The list passed in is kept as the same object, not copied, so the adapter shows its
        // current contents.
        this.listProduct = listProduct as ArrayList<ItemProductCariPromo>
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivProduct : ImageView? = null
        var titleProduct : TextView? = null
        var tvDiscountPrice : TextView? = null
        var tvNormalPrice : TextView? = null
        var tvMerchantName : TextView? = null

        init {
            ivProduct = itemView.findViewById(R.id.ivProductCariPromo) as ImageView
            titleProduct = itemView.findViewById(R.id.tvProductName) as TextView
            tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice) as TextView
            tvNormalPrice = itemView.findViewById(R.id.tvNormalPrice) as TextView
            tvMerchantName = itemView.findViewById(R.id.tvMerchantName) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_caripromo_search_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listProduct.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // promo is captured by both the layout listener and the click listener, so each of them
        // uses the item from this bind.
        val promo = listProduct[position]

        if (viewHolder.ivProduct != null){
            val vto = viewHolder.ivProduct!!.viewTreeObserver
            // The image loads only after layout, so that the target width is the measured
            // ImageView width. The listener removes itself after the first layout pass, so each
            // bind starts a single load.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewHolder.ivProduct!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

                Glide.with(mContext).load(promo.image).into(object :
                    CustomTarget<Drawable>(viewHolder.ivProduct!!.width, 1) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                            if (viewHolder.ivProduct != null){
                                viewHolder.ivProduct?.setImageDrawable(resource)
                            }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
            })
        }

        viewHolder.titleProduct?.text = promo.name
        // INVISIBLE keeps the normal price's space in the row, so the other views stay in the same
        // place whether or not the price shows.
        if (promo.show_normal_price)
            viewHolder.tvNormalPrice?.visibility = View.VISIBLE
        else
            viewHolder.tvNormalPrice?.visibility = View.INVISIBLE

        viewHolder.tvDiscountPrice?.text = convertToRp(promo.caripromo_price)
        viewHolder.tvNormalPrice?.text = convertToRp(promo.normal_price)
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
        // rebinding a recycled holder just sets the same bit again.
        viewHolder.tvNormalPrice?.setPaintFlags(viewHolder.tvNormalPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        viewHolder.tvMerchantName?.text = promo.merchant_name

        // The click listener is replaced on every bind, so a recycled row opens the detail for its
        // current promo id.
        viewHolder.itemView.setOnClickListener {
            val intent = Intent(mContext, CariPromoDetail::class.java)
            intent.putExtra("idDetailProduct", promo.id)
            mContext.startActivity(intent)
        }
    }
}
