/*
 * Lists mall products as search-result rows with image, name, promo price, struck-through normal
 * price and merchant name, and opens the product detail screen on tap. The list is taken once at
 * construction and read by position. Each ViewHolder keeps the layout listener and Glide target
 * from its last bind. A rebind cancels both before starting new ones, so a recycled row is not
 * handed an earlier product's image.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductMall

class AdapterPromoJelajahMallSearchList(
    mContext: Context,
    listProduct: List<ItemProductMall>
) :
    RecyclerView.Adapter<AdapterPromoJelajahMallSearchList.ViewHolder>() {

    private var listProduct = arrayListOf<ItemProductMall>()
    private var mContext: Context = mContext

    init {
        // The cast keeps the caller's own list object rather than a copy, so getItemCount reports
        // that list's current size.
        this.listProduct = listProduct as ArrayList<ItemProductMall>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterPromoJelajahMallSearchList.ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_caripromo_search_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(
        viewHolder: AdapterPromoJelajahMallSearchList.ViewHolder,
        position: Int
    ) {

        val mall = listProduct[position]

        // Load the image once the view is laid out so its width is known.
        viewHolder.layoutListener?.let {
            // Unregister a listener left by an earlier bind that has not fired yet; otherwise it
            // could still load the previous product into this reused view.
            viewHolder.ivProduct?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        // Clearing the previous target cancels any load still running for the item this holder
        // showed before.
        viewHolder.imageTarget?.let { Glide.with(mContext).clear(it) }
        viewHolder.imageTarget = null
        val layoutListener = object :
            OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself on the first layout pass means later layout passes do not start
                // repeat loads.
                viewHolder.ivProduct?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                viewHolder.layoutListener = null
                // The target is sized from the view's measured width. A CustomTarget is not
                // attached to the view, so onResourceReady has to set the drawable itself.
                viewHolder.imageTarget = Glide.with(mContext).load(mall.image)
                    .into(object : CustomTarget<Drawable?>(
                        viewHolder.ivProduct?.width!!,
                        1
                    ) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            viewHolder.ivProduct?.setImageDrawable(resource)

                        }

                        // Nothing is released here; the drawable set in onResourceReady stays on
                        // the view.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })

            }
        }
        // Stored so the next bind of this holder can unregister it if layout has not happened by
        // then.
        viewHolder.layoutListener = layoutListener
        viewHolder.ivProduct?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        if (mall.show_normal_price.toBoolean()) {
            viewHolder.tvNormalPrice?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the price's space in the layout, unlike GONE.
            viewHolder.tvNormalPrice?.visibility = View.INVISIBLE
        }

        viewHolder.titleProduct?.text = mall.name
        viewHolder.tvDiscountPrice?.text = mall.caripromo_price.toLong().convertToRp()
        viewHolder.tvNormalPrice?.text = mall.normal_price.toLong().convertToRp()
        // OR-ing adds strike-through while keeping the view's other paint flags. It is applied on
        // every bind, whether or not the price is visible.
        viewHolder.tvNormalPrice?.paintFlags =
            viewHolder.tvNormalPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        viewHolder.tvMerchantName?.text = mall.merchant_name

        viewHolder.itemView.setOnClickListener {
            val intent = Intent(mContext, CariPromoDetail::class.java)
            // The detail screen gets the product id under the key "idDetailProduct".
            intent.putExtra("idDetailProduct", mall.id)
            mContext.startActivity(intent)
        }

    }

    /**
     * Views are looked up once per holder. The last two fields carry state from one bind to the
     * next.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivProduct: ImageView? = itemView.findViewById<View>(R.id.ivProductCariPromo) as ImageView
        var titleProduct: TextView? = itemView.findViewById<View>(R.id.tvProductName) as TextView
        var tvDiscountPrice: TextView? = itemView.findViewById<View>(R.id.tvDiscountPrice) as TextView
        var tvNormalPrice: TextView? = itemView.findViewById<View>(R.id.tvNormalPrice) as TextView
        var tvMerchantName: TextView? = itemView.findViewById<View>(R.id.tvMerchantName) as TextView
        var layoutListener: OnGlobalLayoutListener? = null
        var imageTarget: CustomTarget<Drawable?>? = null

    }

}
