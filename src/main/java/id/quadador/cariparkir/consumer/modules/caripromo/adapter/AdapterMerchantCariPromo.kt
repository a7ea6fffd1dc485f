/*
 * Binds merchants to cells that show the name, the mall floor and mall name, and a picture that
 * loads only after its view is laid out. Taps go to an optional ItemListener. Each bind detaches
 * any layout listener left by the cell's previous bind. It then registers a new one that removes
 * itself on first layout and starts the Glide load.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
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

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemMerchant

class AdapterMerchantCariPromo(
        private val mContext: Context,
        merchantList: List<ItemMerchant> = arrayListOf(),
        var mListener: ItemListener?
) : RecyclerView.Adapter<AdapterMerchantCariPromo.ViewHolder>() {
    private var merchantList = ArrayList<ItemMerchant>()

    init {
        // The cast requires an ArrayList and keeps the caller's list itself rather than a copy.
        this.merchantList = merchantList as ArrayList<ItemMerchant>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_merchant, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return merchantList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val merchant = merchantList.get(position)

        viewHolder.title?.text = merchant.merchant_name
        viewHolder.tvAddress?.text = merchant.poi_mall_floor + " " + merchant.poi_mall_name

        // Without this, a recycled cell could still run the previous merchant's pending listener
        // and load that picture into this view.
        viewHolder.layoutListener?.let { viewHolder.image?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself limits each bind to one load, since global layout fires on later
                // layout passes too.
                viewHolder.image?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                Glide.with(mContext)
                    .load(merchant.merchant_image)
                    .into(object : CustomTarget<Drawable>(viewHolder.image.width, 1) {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            viewHolder.image?.setImageDrawable(resource)
                        }
                    })
            }
        }
        viewHolder.layoutListener = listener
        viewHolder.image?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

        viewHolder.itemView.setOnClickListener {
            // mListener may be null, in which case a tap does nothing.
            mListener?.onItemClickMerchant(merchant)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.ivMerchant)
        var title: TextView = itemView.findViewById(R.id.tvTitle)
        var tvAddress: TextView = itemView.findViewById(R.id.tvAddressLocation)
        /**
         * Holds the listener from the latest bind so the next bind can detach it.
         */
        var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    }
    interface ItemListener {
        fun onItemClickMerchant(item: ItemMerchant)
    }
}
