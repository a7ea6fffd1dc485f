/*
 * Shows the available products of the promo cart in a RecyclerView, filling each row from a
 * ProductCartCariPromo with its name, image, merchant, remaining-quota label, discount, prices and
 * quantity. getItemViewType picks one of two layouts by position, and onCreateViewHolder inflates
 * the matching holder. onBindViewHolder then casts the holder back and calls its bind. Both holder
 * classes bind the same view IDs with the same rules and differ only in the layout they hold. Taps
 * on add, minus and delete are passed to the ItemListener with the row's item, and the adapter
 * itself never changes the list or any item.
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

/**
 * mContext is used only for Glide image loads. mListener may be null, in which case taps do
 * nothing.
 */
class AdapterCartAvailable(
    private val mContext: Context,
    items: List<ProductCartCariPromo>,
    var mListener: ItemListener?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the same list object the caller passed, not a copy, so changes the caller makes to it
     * show up here once the adapter is notified.
     */
    private var items: ArrayList<ProductCartCariPromo> = ArrayList()

    init {
        // The cast needs the caller's list to be an ArrayList at run time. Any other List
        // implementation throws ClassCastException here.
        this.items = items as ArrayList<ProductCartCariPromo>
    }

    // The last item uses the "end" layout (type 1), all others type 2
    override fun getItemViewType(position: Int): Int {
        // Example: with 3 items, positions 0 and 1 get type 2 and position 2 gets type 1, while a
        // single item is type 1. Because the type depends on the count, the former last row
        // changes type when items are added or removed after it.
        if (position == itemCount - 1) {
            return 1
        }
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null

        // getItemViewType only returns 1 or 2, so one of the first two branches is taken, and each
        // creates the holder whose bind matches that type.
        viewHolder = when (viewType) {
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_cart_caripromo_available_end, parent, false
                )
                ViewHolder_LayoutOne(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_cart_caripromo_available, parent, false
                )
                ViewHolder_LayoutTwo(v)
            }
            else -> null
        }

        // The non-null assertion throws for any view type other than 1 or 2.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lastPosition = position == items.size
        // RecyclerView binds a position only to a holder created for that position's type, so the
        // casts below match.
        when (getItemViewType(position)) {
            1 -> {
                (holder as ViewHolder_LayoutOne).bind(items[position])
            }
            2 -> {
                (holder as ViewHolder_LayoutTwo).bind(items[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Callbacks for the three row buttons, each receiving the item bound to the row at the moment
     * of the tap. Implementations must update quantities or the list and notify the adapter, since
     * nothing in this adapter does.
     */
    interface ItemListener {
        fun onAddCartAvailable(item: ProductCartCariPromo)
        fun onMinusCartAvailable(item: ProductCartCariPromo)
        fun onDeleteCartAvailable(item: ProductCartCariPromo)
    }

    /**
     * Holder for the last row (type 1). Its views are looked up once here so bind only reads
     * fields. The end layout must contain every ID below, because casting a missing (null) view to
     * a non-null type throws.
     */
    inner class ViewHolder_LayoutOne(v: View) : RecyclerView.ViewHolder(v) {
        private var titleProduct: TextView? = null
        private var imgProduct: ImageView? = null
        private var tvCartAvailableCount: TextView? = null
        private var merchantName: TextView? = null
        private var lyRupiahDiscount: LinearLayout? = null
        private var tvRupiahDiscount: TextView? = null
        private var tvDiscount: TextView? = null
        private var tvNormalPrice: TextView? = null
        private var tvDiscountPrice: TextView? = null
        private var ivDeleteProduct: ImageView? = null
        private var minusCart: ImageView? = null
        private var countPromo: TextView? = null
        private var addCart: ImageView? = null

        init {
            titleProduct = itemView.findViewById<View>(R.id.tvTitleProductCart) as TextView
            imgProduct = itemView.findViewById<View>(R.id.ivImgProductCart) as ImageView
            tvCartAvailableCount = itemView.findViewById<View>(R.id.tvCartAvailableCount) as TextView
            merchantName = itemView.findViewById<View>(R.id.tvMerchantNameCart) as TextView
            lyRupiahDiscount = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
            tvRupiahDiscount = itemView.findViewById<View>(R.id.tvRupiahDiscount) as TextView
            tvDiscount = itemView.findViewById<View>(R.id.tv_discountextend) as TextView
            tvNormalPrice = itemView.findViewById<View>(R.id.tv_normalpriceextend) as TextView
            tvDiscountPrice = itemView.findViewById<View>(R.id.tv_discountpriceextend) as TextView
            ivDeleteProduct = itemView.findViewById<View>(R.id.ivDeleteProduct) as ImageView
            minusCart = itemView.findViewById<View>(R.id.ivMinusCart) as ImageView
            countPromo = itemView.findViewById<View>(R.id.tv_countextend) as TextView
            addCart = itemView.findViewById<View>(R.id.ivAddCart) as ImageView
        }

        /**
         * Sets every view on each call, since a recycled holder still shows the previous item's
         * text, visibility and listeners.
         */
        fun bind(data: ProductCartCariPromo) {
            titleProduct?.text = data.productName

            // The override asks for the image at its original size rather than the view's size,
            // and ALL caches both source and decoded images on disk.
            imgProduct?.let { img ->
                Glide.with(mContext)
                    .load(data.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(img)
            }

            // The "Sisa" label depends on min_quota and shows it. With min_quota 3 it shows
            // "Sisa 3".
            if (data.min_quota.toInt() <= 3) {
                tvCartAvailableCount?.visibility = View.VISIBLE
                tvCartAvailableCount?.text = "Sisa ${data.min_quota}"
            } else {
                // Any min_quota above 3, for example 4, hides the label.
                tvCartAvailableCount?.visibility = View.GONE
            }

            merchantName?.text = data.merchantName

            // A FINAL benefit is a rupiah amount. With userBenefitPrice 5000 the rupiah block
            // shows "Hemat " plus convertToRp(5000) and the percent label is hidden, and with 0
            // both are hidden.
            if (data.userBenefitType == "FINAL") {
                if (data.userBenefitPrice.toInt() != 0) {
                    lyRupiahDiscount?.visibility = View.VISIBLE
                } else {
                    lyRupiahDiscount?.visibility = View.GONE
                }
                tvDiscount?.visibility = View.GONE
                tvRupiahDiscount?.text = "Hemat ${convertToRp(data.userBenefitPrice.toLong())}"
            } else {
                // Any other type is a percentage: userBenefitPrice 10 shows "10%" and 0 hides it.
                // The text is set even when the label is hidden.
                tvDiscount?.visibility = View.VISIBLE
                lyRupiahDiscount?.visibility = View.GONE
                if (data.userBenefitPrice.toInt() != 0) {
                    tvDiscount?.visibility = View.VISIBLE
                } else {
                    tvDiscount?.visibility = View.GONE
                }
                tvDiscount?.text = "${data.userBenefitPrice}%"
            }

            // Only a true statusPrice shows the crossed-out normal price, while the discounted
            // price is always shown.
            if (data.statusPrice == true) {
                tvNormalPrice?.visibility = View.VISIBLE
            } else {
                tvNormalPrice?.visibility = View.GONE
            }

            tvNormalPrice?.text = convertToRp(data.normalPrice.toLong())
            // OR keeps the view's existing paint flags, and setting the strike-through bit again
            // on a recycled view changes nothing.
            tvNormalPrice?.setPaintFlags(tvNormalPrice!!.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            tvDiscountPrice?.text = convertToRp(data.price.toLong())
            // Listeners are replaced on every bind so a recycled row reports the item it now
            // shows, not an earlier one.
            ivDeleteProduct?.setOnClickListener {
                mListener?.onDeleteCartAvailable(data)
            }

            countPromo?.text = data.quantity.toString()
            // min_quota caps the quantity. With min_quota 3, quantity 3 disables add and shows the
            // inactive icon, while quantity 2 leaves it enabled. The listener is still set, but a
            // disabled view does not report taps.
            if (data.quantity.toInt() >= data.min_quota.toInt()) {
                addCart?.isEnabled = false
                addCart?.setImageResource(R.drawable.add_circle_outline_inactive_black_24_dp)
            } else {
                addCart?.isEnabled = true
                addCart?.setImageResource(R.drawable.add_circle_outline_black_24_dp)
            }
            addCart?.setOnClickListener {
                mListener?.onAddCartAvailable(data)
            }

            // Minus is disabled at quantity 1 or less, so a row can only go to zero through
            // delete. Quantity 2 enables it with the active icon.
            if (data.quantity <= 1) {
                minusCart?.isEnabled = false
                minusCart?.setImageResource(R.drawable.remove_circle_outline_black_24_dp)
            } else {
                minusCart?.isEnabled = true
                minusCart?.setImageResource(R.drawable.remove_circle_outline_black_active_24_dp)
            }

            minusCart?.setOnClickListener {
                mListener?.onMinusCartAvailable(data)
            }
        }
    }

    /**
     * Holder for every row except the last (type 2). It binds the same IDs with the same rules as
     * ViewHolder_LayoutOne, so a change to either bind must be copied to the other or the last row
     * will behave differently.
     */
    inner class ViewHolder_LayoutTwo(v: View) : RecyclerView.ViewHolder(v) {
        private var titleProduct: TextView? = null
        private var imgProduct: ImageView? = null
        private var tvCartAvailableCount: TextView? = null
        private var merchantName: TextView? = null
        private var lyRupiahDiscount: LinearLayout? = null
        private var tvRupiahDiscount: TextView? = null
        private var tvDiscount: TextView? = null
        private var tvNormalPrice: TextView? = null
        private var tvDiscountPrice: TextView? = null
        private var ivDeleteProduct: ImageView? = null
        private var minusCart: ImageView? = null
        private var countPromo: TextView? = null
        private var addCart: ImageView? = null

        /**
         * Each ID must also exist in item_cart_caripromo_available, for the same cast reason as in
         * the end holder.
         */
        init {
            titleProduct = itemView.findViewById<View>(R.id.tvTitleProductCart) as TextView
            imgProduct = itemView.findViewById<View>(R.id.ivImgProductCart) as ImageView
            tvCartAvailableCount = itemView.findViewById<View>(R.id.tvCartAvailableCount) as TextView
            merchantName = itemView.findViewById<View>(R.id.tvMerchantNameCart) as TextView
            lyRupiahDiscount = itemView.findViewById<View>(R.id.lyRupiahDiscount) as LinearLayout
            tvRupiahDiscount = itemView.findViewById<View>(R.id.tvRupiahDiscount) as TextView
            tvDiscount = itemView.findViewById<View>(R.id.tv_discountextend) as TextView
            tvNormalPrice = itemView.findViewById<View>(R.id.tv_normalpriceextend) as TextView
            tvDiscountPrice = itemView.findViewById<View>(R.id.tv_discountpriceextend) as TextView
            ivDeleteProduct = itemView.findViewById<View>(R.id.ivDeleteProduct) as ImageView
            minusCart = itemView.findViewById<View>(R.id.ivMinusCart) as ImageView
            countPromo = itemView.findViewById<View>(R.id.tv_countextend) as TextView
            addCart = itemView.findViewById<View>(R.id.ivAddCart) as ImageView
        }

        /**
         * Same order and rules as the end holder's bind, with every view reset on each call.
         */
        fun bind(data: ProductCartCariPromo) {
            titleProduct?.text = data.productName

            imgProduct?.let { img ->
                Glide.with(mContext)
                    .load(data.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(img)
            }

            // The "Sisa" label depends on min_quota and shows it. With min_quota 3 it shows
            // "Sisa 3".
            if (data.min_quota.toInt() <= 3) {
                tvCartAvailableCount?.visibility = View.VISIBLE
                tvCartAvailableCount?.text = "Sisa ${data.min_quota}"
            } else {
                tvCartAvailableCount?.visibility = View.GONE
            }

            merchantName?.text = data.merchantName

            // FINAL again means a rupiah saving shown in the rupiah block, and any other type
            // means a percent in tvDiscount. A zero benefit hides whichever one applies.
            if (data.userBenefitType == "FINAL") {
                if (data.userBenefitPrice.toInt() != 0) {
                    lyRupiahDiscount?.visibility = View.VISIBLE
                } else {
                    lyRupiahDiscount?.visibility = View.GONE
                }
                tvDiscount?.visibility = View.GONE
                tvRupiahDiscount?.text = "Hemat ${convertToRp(data.userBenefitPrice.toLong())}"
            } else {
                tvDiscount?.visibility = View.VISIBLE
                lyRupiahDiscount?.visibility = View.GONE
                if (data.userBenefitPrice.toInt() != 0) {
                    tvDiscount?.visibility = View.VISIBLE
                } else {
                    tvDiscount?.visibility = View.GONE
                }
                tvDiscount?.text = "${data.userBenefitPrice}%"
            }

            if (data.statusPrice == true) {
                tvNormalPrice?.visibility = View.VISIBLE
            } else {
                tvNormalPrice?.visibility = View.GONE
            }

            // The normal price text and strike-through are set whether or not statusPrice shows
            // the view.
            tvNormalPrice?.text = convertToRp(data.normalPrice.toLong())
            tvNormalPrice?.setPaintFlags(tvNormalPrice!!.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            tvDiscountPrice?.text = convertToRp(data.price.toLong())
            ivDeleteProduct?.setOnClickListener {
                mListener?.onDeleteCartAvailable(data)
            }

            countPromo?.text = data.quantity.toString()
            // Same cap as in the end holder: a quantity equal to or above min_quota disables add.
            if (data.quantity.toInt() >= data.min_quota.toInt()) {
                addCart?.isEnabled = false
                addCart?.setImageResource(R.drawable.add_circle_outline_inactive_black_24_dp)
            } else {
                addCart?.isEnabled = true
                addCart?.setImageResource(R.drawable.add_circle_outline_black_24_dp)
            }
            addCart?.setOnClickListener {
                mListener?.onAddCartAvailable(data)
            }

            // A quantity of 0 or 1 disables minus.
            if (data.quantity <= 1) {
                minusCart?.isEnabled = false
                minusCart?.setImageResource(R.drawable.remove_circle_outline_black_24_dp)
            } else {
                minusCart?.isEnabled = true
                minusCart?.setImageResource(R.drawable.remove_circle_outline_black_active_24_dp)
            }

            minusCart?.setOnClickListener {
                mListener?.onMinusCartAvailable(data)
            }
        }
    }
}
