/*
 * Shows the products of a payment as rows in a RecyclerView. Each row gets the promo and merchant
 * names, a discount badge, a struck-through normal price, the promo price, the quantity and an
 * image loaded by Glide. onBindViewHolder picks the discount form from user_benefit_type: "FINAL"
 * shows a "Hemat" amount in rupiah, and any other value shows a percentage. Either badge is hidden
 * when user_benefit_price converts to zero. Like the merchant adapter, it keeps the list given at
 * construction and offers no way to replace it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListPaymentProduct

class AdapterProductPaymentCariPromo(mContext: Context, listProduct: List<ItemListPaymentProduct>) :
    RecyclerView.Adapter<AdapterProductPaymentCariPromo.ViewHolder?>() {
    private var mContext: Context
    private var listProduct: ArrayList<ItemListPaymentProduct> = ArrayList()
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_list_product_payment_caripromo,
                viewGroup,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = listProduct[position]
        viewHolder.tvTitleProduct?.text = data.promoName
        viewHolder.tvMerchantName?.text = data.merchantName

        // Views are recycled, so each branch sets the visibility of both badges. Otherwise a row
        // could keep a badge from an earlier item.
        if (data.user_benefit_type == "FINAL") {
            viewHolder.tvDiscount?.visibility = View.GONE
            if (data.user_benefit_price.toInt() != 0){
                viewHolder.lyRupiahDiscount?.visibility = View.VISIBLE
            } else {
                viewHolder.lyRupiahDiscount?.visibility = View.GONE
            }
            // The text is set even when the layout is hidden. With a benefit price of 15000, the
            // rupiah layout shows "Hemat " followed by convertToRp(15000).
            viewHolder.tvRupiahDiscount?.text = "Hemat ${convertToRp(data.user_benefit_price.toLong())}"

        } else {
            viewHolder.lyRupiahDiscount?.visibility = View.GONE
            viewHolder.tvDiscount?.visibility = View.VISIBLE
            // The VISIBLE set just above is overridden here, so a zero benefit leaves the
            // percentage badge hidden.
            if (data.user_benefit_price.toInt() != 0){
                viewHolder.tvDiscount?.visibility = View.VISIBLE
            } else {
                viewHolder.tvDiscount?.visibility = View.GONE
            }

            // The raw value is shown with a percent sign, so a benefit price of 20 reads "20%".
            viewHolder.tvDiscount?.text = "${data.user_benefit_price}%"
        }

        // statusPrice alone decides whether the crossed-out normal price appears. Its text is
        // still filled in either way.
        if (data.statusPrice) {
            viewHolder.tvNormalPrice?.visibility = View.VISIBLE
        } else viewHolder.tvNormalPrice?.visibility = View.GONE

        viewHolder.tvNormalPrice?.text = convertToRp(data.normal_price.toLong())
        // OR-ing in the flag keeps the TextView's other paint flags, and setting it again on a
        // recycled row changes nothing.
        viewHolder.tvNormalPrice?.paintFlags = (viewHolder.tvNormalPrice?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG)
        viewHolder.tvDiscountPrice?.text = convertToRp(data.caripromo_price.toLong())
        viewHolder.tvQuantity?.text = "x ${data.quantity}"

        // fitCenter scales the whole image to fit inside ivProduct, keeping its aspect ratio.
        Glide
            .with(mContext)
            .load(data.image)
            .fitCenter()
            .into(viewHolder.ivImgProduct!!)
        viewHolder.itemView.setOnClickListener{

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitleProduct: TextView? = itemView.findViewById<View>(R.id.tvTitle) as TextView
        var tvMerchantName: TextView? = itemView.findViewById<View>(R.id.tvMerchantName) as TextView
        var tvDiscount: TextView? = itemView.findViewById<View>(R.id.tvDiscount) as TextView
        var lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
        var tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tvRupiahDiscount) as TextView
        var tvNormalPrice: TextView? = itemView.findViewById<View>(R.id.tvNormalPrice) as TextView
        var tvDiscountPrice: TextView? = itemView.findViewById<View>(R.id.tvPriceAfterDiscount) as TextView
        var tvQuantity: TextView? = itemView.findViewById<View>(R.id.tvQuantity) as TextView
        var ivImgProduct: ImageView? =
            itemView.findViewById<View>(R.id.ivProduct) as ImageView
    }

    init {
        this.mContext = mContext
        // The cast does not copy: the adapter uses the caller's list itself, and anything other
        // than an ArrayList makes the constructor throw.
        this.listProduct = listProduct as ArrayList<ItemListPaymentProduct>

    }
}
