/*
 * RecyclerView adapter that shows a wishlist of promo vouchers, each row with an image, product
 * and merchant names, a discount badge, prices and an add-to-cart button. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder hands the item at that position to
 * ViewHolder.bind, which fills every view and wires the delete and cart taps to the ItemListener.
 * The adapter keeps the list it was given, and mListener is a public var that may be null, in
 * which case the callbacks are skipped.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemWishlistCariPromo

class AdapterCariPromoWishlist(private val context: Context, items: List<ItemWishlistCariPromo>,
                               var mListener: ItemListener?) : RecyclerView.Adapter<AdapterCariPromoWishlist.ViewHolder>() {

    /**
     * The cast does not copy, so the caller's list object is the one displayed. It must really be
     * an ArrayList, or construction throws ClassCastException.
     */
    private var items: ArrayList<ItemWishlistCariPromo> = items as ArrayList<ItemWishlistCariPromo>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.item_wishlist_caripromo, parent,
            false)
        return ViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ref = items[position]
        holder.bind(ref)
    }

    /**
     * The id is just the position, so the row at index 2 gets id 2 whatever item it holds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Both callbacks receive the same item object that was bound to the tapped row.
     */
    interface ItemListener {
        fun onAddToCart(item: ItemWishlistCariPromo)
        fun onDeleteWishlist(item: ItemWishlistCariPromo)
    }

    /**
     * Inner so that bind can reach the adapter's context and mListener.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var lyItemWishlist: LinearLayout? = null
        var ivImgWishlist: ImageView? = null
        var tvTitleProduct: TextView? = null
        var tvMerchantName: TextView? = null
        var lyRupiahDiscount: LinearLayout? = null
        var tvRupiahDiscount: TextView? = null
        var tvDiscount: TextView? = null
        var tvNormalPrice: TextView? = null
        var tvDiscountPrice: TextView? = null
        var ivDeleteProduct: ImageView? = null
        var btnAddToCart: MaterialButton? = null

        /**
         * Views are looked up once per holder. A view missing from the layout stays null, and the
         * safe calls in bind then skip it.
         */
        init {
            lyItemWishlist = itemView.findViewById(R.id.lyItemWishlist)
            ivImgWishlist = itemView.findViewById(R.id.ivImgWishlist)
            tvTitleProduct = itemView.findViewById(R.id.tvTitleProduct)
            tvMerchantName = itemView.findViewById(R.id.tvMerchantName)
            lyRupiahDiscount = itemView.findViewById(R.id.lyRupiahDiscount)
            tvRupiahDiscount = itemView.findViewById(R.id.tvRupiahDiscount)
            tvDiscount = itemView.findViewById(R.id.tvDiscount)
            tvNormalPrice = itemView.findViewById(R.id.tvNormalPrice)
            tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice)
            ivDeleteProduct = itemView.findViewById(R.id.ivDeleteProduct)
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart)
        }

        fun bind(data: ItemWishlistCariPromo) {


            ivImgWishlist?.let {
                Glide.with(context)
                    .load(data.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                    .into(it)
            }

            tvTitleProduct?.text = data.productName
            tvMerchantName?.text = data.merchantName

            // The benefit type is compared ignoring case. FINAL shows a rupiah savings row,
            // PERCENTAGE shows a percent badge, and any other value, including an empty one, hides
            // both.
            if(data.user_benefit_type.equals("FINAL", true)){
                // A zero benefit hides the savings row, but its text below is still set.
                if(data.user_benefit_price != 0){
                    lyRupiahDiscount?.visibility = View.VISIBLE
                } else {
                    lyRupiahDiscount?.visibility = View.GONE
                }
                tvDiscount?.visibility = View.GONE
                tvRupiahDiscount?.text = "Hemat ${data.user_benefit_price.convertToRp()}"
            } else if(data.user_benefit_type.equals("PERCENTAGE", true)){
                tvDiscount?.visibility = View.VISIBLE
                lyRupiahDiscount?.visibility = View.GONE
                // The visibility set just above is overwritten here, so only a non-zero benefit
                // shows the badge. For example, 15 shows "15%" and 0 hides it.
                if(data.user_benefit_price != 0)
                    tvDiscount?.visibility = View.VISIBLE
                else
                    tvDiscount?.visibility = View.GONE
                tvDiscount?.text = "${data.user_benefit_price}%"
            } else {
                tvDiscount?.visibility = View.GONE
                lyRupiahDiscount?.visibility = View.GONE
                tvNormalPrice?.visibility = View.GONE
            }

            // This runs for every benefit type, so statusPrice alone decides whether the normal
            // price is visible, even after the else branch above hid it.
            if(data.statusPrice) tvNormalPrice?.visibility = View.VISIBLE
            else tvNormalPrice?.visibility = View.GONE

            tvNormalPrice?.text = data.normal_price.convertToRp()
            // OR adds the strike-through flag and keeps the existing flags. Binding a recycled row
            // again leaves the result unchanged.
            tvNormalPrice?.paintFlags = tvNormalPrice?.paintFlags!! or (Paint.STRIKE_THRU_TEXT_FLAG)
            tvDiscountPrice?.text = data.price.convertToRp()

            ivDeleteProduct?.setOnClickListener {
                mListener?.onDeleteWishlist(data)
            }

            // A zero quota takes precedence over statusProduct. This branch sets a background
            // color rather than a tint and leaves the row alpha as it was.
            if(data.min_quota == 0){
                btnAddToCart?.apply {
                    isClickable = false
                    text = "Voucher Habis"
                    setBackgroundColor(ContextCompat.getColor(this@AdapterCariPromoWishlist.context, R.color.colorf1f1f1))
                    setTextColor(ContextCompat.getColor(this@AdapterCariPromoWishlist.context, R.color.color919191))
                }
            } else {
                // Available products are shown at full opacity with a sunflower tint. Unavailable
                // ones are dimmed to half opacity.
                if(data.statusProduct){
                    lyItemWishlist?.alpha = 1F
                    btnAddToCart?.isClickable = true
                    btnAddToCart?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.sunflower)
                    btnAddToCart?.text = "+ Keranjang"
                } else {
                    btnAddToCart?.isClickable = false
                    lyItemWishlist?.alpha = 0.5F
                    btnAddToCart?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.gray)
                    btnAddToCart?.text = "Voucher Habis"
                }
            }


            // Registering a click listener makes the button clickable again, so the isClickable =
            // false set above does not block taps. The re-check inside the listener decides
            // whether the cart callback or the toast runs.
            btnAddToCart?.setOnClickListener {

                // statusProduct and min_quota are checked again at click time. When the product is
                // unavailable or the quota is zero, a toast is shown instead of calling onAddToCart.
                if(data.statusProduct && data.min_quota != 0){
                    mListener?.onAddToCart(data)
                } else Toast.makeText(context, "Voucher tidak tersedia", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
