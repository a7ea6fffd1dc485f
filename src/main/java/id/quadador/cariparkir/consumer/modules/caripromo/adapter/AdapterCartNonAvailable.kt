/*
 * Shows cart products that are no longer available in a RecyclerView, with a separate row layout
 * for the last item. getItemViewType marks the final position as type 1 and every other position
 * as type 2. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back using the same rule. Both holder types fill the same views the same way: name,
 * image, merchant, a benefit label chosen by userBenefitType, and normal versus discounted price.
 * Tapping the delete icon passes the bound product to the optional ItemListenerNonAvailable.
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

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ProductCartCariPromo

class AdapterCartNonAvailable(private val mContext: Context, items: List<ProductCartCariPromo>, var mListener: ItemListenerNonAvailable?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for the rows; init replaces this empty list with the constructor argument.
     */
    private var items = ArrayList<ProductCartCariPromo>()

    init {
        // The cast keeps the caller's own list object rather than copying it, so later changes
        // made by the caller show up here once the adapter is notified. Passing a List that is not
        // an ArrayList makes this cast throw ClassCastException.
        this.items = items as ArrayList<ProductCartCariPromo>
    }

    /**
     * Only the last row gets type 1, which uses the end layout. With 3 items, positions 0 and 1
     * give 2 and position 2 gives 1. With a single item, its only row is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        when (position) {
            itemCount - 1 -> {
                viewType = 1
            }
            else -> {
                viewType = 2
            }
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null

        when (viewType) {
            1 -> {
                val v1= LayoutInflater.from(parent.context).inflate(R.layout.item_caripromo_not_available_end, parent, false)
                viewHolder = ViewHolder_LayoutOne(v1)
            }
            2 -> {
                val v2= LayoutInflater.from(parent.context).inflate(R.layout.item_caripromo_not_available, parent, false)
                viewHolder = ViewHolder_LayoutTwo(v2)
            }
        }

        // getItemViewType returns only 1 or 2, so viewHolder is set by one of the branches above;
        // any other type would make the !! throw.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val countItems = items.size

        // Recomputes the type from the position so that the cast matches the holder class
        // onCreateViewHolder built for that same type.
        when(getItemViewType(position)){
            1 -> {
                val vh1 = holder as ViewHolder_LayoutOne
                vh1.bind(items[position])
            }
            2 -> {
                val vh2 = holder as ViewHolder_LayoutTwo
                vh2.bind(items[position])
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holder for every row except the last. Its bind logic is identical to ViewHolder_LayoutOne's;
     * only the inflated layout differs.
     */
    inner class ViewHolder_LayoutTwo(v: View) : RecyclerView.ViewHolder(v) {
        private val titleProduct: TextView? = itemView.findViewById<View>(R.id.tvTitleProductCart) as TextView
        private val imgProduct: ImageView? = itemView.findViewById<View>(R.id.ivImgProductCart) as ImageView
        private val merchantName: TextView? = itemView.findViewById<View>(R.id.tvMerchantNameCart) as TextView
        private val lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.ly_rupiah_discount) as LinearLayout
        private val tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tv_rupiah_discount) as TextView
        private val tvDiscount: TextView? = itemView.findViewById<View>(R.id.tv_discount) as TextView
        private val tvNormalPrice: TextView? = itemView.findViewById<View>(R.id.tv_normal_price) as TextView
        private val tvDiscountPrice: TextView? = itemView.findViewById<View>(R.id.tv_discount_price) as TextView
        private val ivDeleteProduct: ImageView? = itemView.findViewById<View>(R.id.ivDeleteProductExpired) as ImageView
        fun bind(data: ProductCartCariPromo) {
            titleProduct?.text = data.productName
            imgProduct?.let {
                // SIZE_ORIGINAL loads the image at its full source size instead of the view's
                // size, and DiskCacheStrategy.ALL caches both the source data and the resized
                // result.
                Glide.with(mContext)
                        .load(data.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Target.SIZE_ORIGINAL)
                        .into(it)
            }

            merchantName?.text = data.merchantName

            // FINAL treats userBenefitPrice as a rupiah amount, shown as "Hemat" plus the
            // formatted value. Any other type treats it as a percentage. Either label is hidden
            // when the value is 0. Each branch also hides the other label, so a recycled row never
            // keeps a stale one.
            when(data.userBenefitType){
                "FINAL" ->{
                    if(data.userBenefitPrice.toInt() == 0){
                        lyRupiahDiscount?.visibility = View.GONE
                    } else {
                        lyRupiahDiscount?.visibility = View.VISIBLE
                    }
                    tvDiscount?.visibility = View.GONE
                    tvRupiahDiscount?.text = "Hemat ${convertToRp(data.userBenefitPrice.toLong())}"
                }
                else -> {
                    tvDiscount?.visibility = View.VISIBLE
                    lyRupiahDiscount?.visibility = View.GONE
                    if(data.userBenefitPrice.toInt() == 0){
                        tvDiscount?.visibility = View.GONE
                    } else {
                        tvDiscount?.visibility = View.VISIBLE
                    }
                    tvDiscount?.text = "${data.userBenefitPrice}%"
                }
            }

            // statusPrice decides whether the struck-through normal price is shown next to the
            // discounted price.
            if(data.statusPrice) tvNormalPrice?.visibility = View.VISIBLE
            else tvNormalPrice?.visibility = View.GONE
            tvNormalPrice?.text = convertToRp(data.normalPrice.toLong())
            // OR-ing the flag leaves it unchanged when already set, so rebinding a recycled view
            // keeps a single strike-through.
            tvNormalPrice?.paintFlags = tvNormalPrice?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            tvDiscountPrice?.text = convertToRp(data.price.toLong())

            // The listener is replaced on every bind, so a recycled row always reports the product
            // it currently shows. A tap does nothing when mListener is null.
            ivDeleteProduct?.setOnClickListener {
                mListener?.onDeleteCartNonAvailable(data)
            }
        }
    }

    /**
     * Holder for the final row only, inflated from the end layout; its bind rules are the same as
     * ViewHolder_LayoutTwo's.
     */
    inner class ViewHolder_LayoutOne(v: View) : RecyclerView.ViewHolder(v) {
        private val titleProduct: TextView? = itemView.findViewById<View>(R.id.tvTitleProductCart) as TextView
        private val imgProduct: ImageView? = itemView.findViewById<View>(R.id.ivImgProductCart) as ImageView
        private val merchantName: TextView? = itemView.findViewById<View>(R.id.tvMerchantNameCart) as TextView
        private val lyRupiahDiscount: LinearLayout? = itemView.findViewById<View>(R.id.ly_rupiah_discount) as LinearLayout
        private val tvRupiahDiscount: TextView? = itemView.findViewById<View>(R.id.tv_rupiah_discount) as TextView
        private val tvDiscount: TextView? = itemView.findViewById<View>(R.id.tv_discount) as TextView
        private val tvNormalPrice: TextView? = itemView.findViewById<View>(R.id.tv_normal_price) as TextView
        private val tvDiscountPrice: TextView? = itemView.findViewById<View>(R.id.tv_discount_price) as TextView
        private val ivDeleteProduct: ImageView? = itemView.findViewById<View>(R.id.ivDeleteProductExpired) as ImageView
        fun bind(data: ProductCartCariPromo) {
            titleProduct?.text = data.productName
            imgProduct?.let {
                Glide.with(mContext)
                        .load(data.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Target.SIZE_ORIGINAL)
                        .into(it)
            }

            merchantName?.text = data.merchantName

            when(data.userBenefitType){
                "FINAL" ->{
                    if(data.userBenefitPrice.toInt() == 0){
                        lyRupiahDiscount?.visibility = View.GONE
                    } else {
                        lyRupiahDiscount?.visibility = View.VISIBLE
                    }
                    tvDiscount?.visibility = View.GONE
                    tvRupiahDiscount?.text = "Hemat ${convertToRp(data.userBenefitPrice.toLong())}"
                }
                else -> {
                    tvDiscount?.visibility = View.VISIBLE
                    lyRupiahDiscount?.visibility = View.GONE
                    if(data.userBenefitPrice.toInt() == 0){
                        tvDiscount?.visibility = View.GONE
                    } else {
                        tvDiscount?.visibility = View.VISIBLE
                    }
                    tvDiscount?.text = "${data.userBenefitPrice}%"
                }
            }

            if(data.statusPrice) tvNormalPrice?.visibility = View.VISIBLE
            else tvNormalPrice?.visibility = View.GONE
            tvNormalPrice?.text = convertToRp(data.normalPrice.toLong())
            tvNormalPrice?.paintFlags = tvNormalPrice?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            tvDiscountPrice?.text = convertToRp(data.price.toLong())

            ivDeleteProduct?.setOnClickListener {
                mListener?.onDeleteCartNonAvailable(data)
            }
        }
    }


    /**
     * Callback for the delete icon. The adapter does not change its own list, so the receiver has
     * to update the data and notify the adapter for the row to go away.
     */
    interface ItemListenerNonAvailable {
        fun onDeleteCartNonAvailable(item: ProductCartCariPromo)
    }
}
