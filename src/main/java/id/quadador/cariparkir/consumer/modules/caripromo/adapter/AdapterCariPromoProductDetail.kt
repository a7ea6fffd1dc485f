/*
 * Shows promo products as cards in a RecyclerView and, when the list holds exactly five products,
 * adds a sixth "more" tile after them. Position 5 is the only thing that picks the "more" layout:
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key on it, and getItemCount adds
 * the extra slot. Tapping a product card opens CariPromoDetail with that product's id. The cart
 * button and the "more" tile report to the optional ItemListener.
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

/**
 * The list passed in must be an ArrayList at runtime, because the init block casts it. The adapter
 * then holds that same list object, not a copy.
 */
class AdapterCariPromoProductDetail(
    context: Context,
    items: List<ItemProductCariPromo>,
    var mListener: ItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = ArrayList<ItemProductCariPromo>()
    private var context: Context?

    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_MORE = 2
    }

    init {
        this.items = items as ArrayList<ItemProductCariPromo>
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_MORE) {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_more_product, parent, false)
            ViewHolderMore(v)
        } else {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_item_product_caripromo, parent, false)
            ViewHolderItem(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 5 is the sixth slot, and here it always binds the "more" tile. The holder type
        // checks skip binding if a holder of the other kind arrives.
        if (position == 5) {
            if (holder is ViewHolderMore) {
                holder.bind()
            }
        } else {
            if (holder is ViewHolderItem) {
                val promo = items[position]
                holder.bind(promo)
            }
        }
    }

    /**
     * Five items give six rows: positions 0 to 4 are products and 5 is the "more" tile. Any other
     * size, such as 3 or 0, is returned unchanged, so no extra tile appears.
     */
    override fun getItemCount(): Int {
        var isNearMeSize = items.size
        if (items.size == 5) {
            isNearMeSize = 6
        }
        return isNearMeSize
    }

    /**
     * The id is just the adapter position, so it follows the slot rather than the product.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 5) {
            VIEW_TYPE_MORE
        } else {
            VIEW_TYPE_ITEM
        }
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
        var cvAddToCart: CardView?

        init {
            // Each cast throws if the inflated layout lacks the id. After init every field is
            // non-null even though they are declared nullable.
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

        fun bind(data: ItemProductCariPromo) {
            // The spinner drawable is shown only as a placeholder until Glide delivers the image.
            val circularProgressDrawable = CircularProgressDrawable(Application.getInstance())
            // The Glide request is scoped to the image view's own context. It caches on disk with
            // the ALL strategy and asks for the original image size instead of the view's size.
            image?.let {
                it.context?.let { viewContext ->
                    Glide
                        .with(viewContext)
                        .load(data.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(circularProgressDrawable)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(image!!)
                }
            }
            place?.let { it.text = data.merchant_name }
            titleProductPromo?.let { it.text = data.name }

            // Only the first poi entry is used. Its mall_name is preferred, and the poi's own name
            // is shown when mall_name is an empty string.
            if (data.poi.size > 0){
                lyLocationPromo?.setVisibility(View.VISIBLE)
                if (!data.poi[0].mall_name.equals("")){
                    tvLocationPromo?.let {
                        tvLocationPromo?.text = data.poi[0].mall_name
                    }
                }else{
                    tvLocationPromo?.let {
                        tvLocationPromo?.text = data.poi[0].name
                    }
                }
            }else{
                // The other branch sets lyLocationPromo back to visible, so a recycled holder
                // that once got an empty poi list shows it again later.
                lyLocationPromo?.let {
                    lyLocationPromo?.setVisibility(View.INVISIBLE)
                }
            }

            // This only toggles visibility. INVISIBLE keeps the price's space in the layout, and
            // the text and strike-through below are set either way.
            if (data.show_normal_price){
                tvPricePromo?.let {
                    tvPricePromo?.setVisibility(View.VISIBLE)
                }
            }else{
                tvPricePromo?.let {
                    tvPricePromo?.setVisibility(View.INVISIBLE)
                }
            }
            tvPricePromo?.let {
                it.text = convertToRp(data.normal_price)
                // OR-ing in the flag adds strike-through while keeping the view's other paint
                // flags.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            tvpriceAfterPromo?.let { it.text = convertToRp(data.caripromo_price) }
            // With "FINAL", user_benefit_price is shown as a rupiah saving, e.g. "Hemat " plus the
            // converted amount. Any other type shows it as a percentage, so 15 becomes "15%". In
            // both cases a zero benefit hides its row, while its text is still set.
            if (data.user_benefit_type.equals("FINAL")) {
                lyPercentagePromo?.let { it.setVisibility(View.GONE) }
                if (data.user_benefit_price.toInt() != 0){
                    lyRupiahDiscount?.let { it.setVisibility(View.VISIBLE) }
                }else{
                    lyRupiahDiscount?.let { it.setVisibility(View.GONE) }
                }
                tvRupiahDiscount?.let { it.text = "Hemat ".plus(convertToRp(data.user_benefit_price)) }
            } else {
                lyRupiahDiscount?.let { it.setVisibility(View.GONE) }
                // This unconditional VISIBLE is immediately overridden by the zero check that
                // follows.
                lyPercentagePromo?.let { it.setVisibility(View.VISIBLE) }
                if (data.user_benefit_price.toInt() != 0){
                    lyPercentagePromo?.let {
                        it.setVisibility(View.VISIBLE)
                    }
                }else{
                    lyPercentagePromo?.let {
                        it.setVisibility(View.GONE)
                    }
                }
                tvPercentagePromo?.let {
                    it.text = "${data.user_benefit_price}%"
                }

            }

            // The click uses the context given to the adapter, not the view's. Under the key
            // "idDetailProduct" it passes the product id that CariPromoDetail receives.
            itemView.setOnClickListener {
                val intent = Intent(context, CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct", data.id)
                context?.startActivity(intent)
            }

            // When mListener is null, a tap on the cart button does nothing.
            cvAddToCart?.setOnClickListener {
                mListener?.onItemClickCart(data)
            }
        }

    }

    /**
     * Holds the "more" tile, which has a single clickable layout.
     */
    inner class ViewHolderMore(itemView: View) : RecyclerView.ViewHolder(itemView){
        private  var lyNavMore : LinearLayout

        init {
            lyNavMore = itemView.findViewById(R.id.lyNavMoreProduct)
        }

        fun bind(){
            // Each bind replaces the previous listener, so a recycled tile still forwards exactly
            // one call per tap.
            lyNavMore.setOnClickListener {
                mListener?.onItemClickMore()
            }
        }
    }

    /**
     * Implemented by the host, which decides what the cart and "more" actions do.
     */
    interface ItemListener {
        fun onItemClickCart(item: ItemProductCariPromo)
        fun onItemClickMore()
    }
}
