/*
 * Shows a list of ItemSearchMall merchants in a RecyclerView. onCreateViewHolder inflates
 * item_list_merchant rows, ViewHolder looks up the three views once per row, and onBindViewHolder
 * fills them from the item at each position. Taps go to the optional ItemListener, so the hosting
 * screen decides what choosing a merchant does. The list is fixed at construction, and the adapter
 * has no method to replace it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemSearchMall

class AdapterMerchantJelajahMall(
    mContext: Context,
    merchantList: List<ItemSearchMall>,
    var mListener: ItemListener?
) :
    RecyclerView.Adapter<AdapterMerchantJelajahMall.ViewHolder?>() {
    private var mContext: Context
    private var merchantList: ArrayList<ItemSearchMall> = ArrayList()

    interface ItemListener {
        fun onItemClickMerchantJelajahMall(item: ItemSearchMall)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_list_merchant,
                viewGroup,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return merchantList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = merchantList[position]
        viewHolder.title?.text = item.merchant_name
        // Floor and mall name are joined by one space, so floor "Lt 2" and mall "Mall A" show as
        // "Lt 2 Mall A".
        viewHolder.tvAddress?.text ="${item.poi_mall_floor} ${item.poi_mall_name}"
        viewHolder.image?.let {
            // SIZE_ORIGINAL makes Glide decode at the image's full pixel size rather than the
            // view's size, and DiskCacheStrategy.ALL keeps both the source and the decoded result
            // on disk.
            Glide
                .with(mContext)
                .load(item.merchant_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(it)
        }
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows, not the one it was first bound to.
        viewHolder.itemView.setOnClickListener {
            mListener?.onItemClickMerchantJelajahMall(item)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById<View>(R.id.tvNamaLokasi) as TextView
        var image: ImageView? =  itemView.findViewById<View>(R.id.ivMerchant) as ImageView
        var tvAddress: TextView? =  itemView.findViewById<View>(R.id.tvAddress) as TextView

    }

    init {
        this.mContext = mContext
        // The cast does not copy, so the adapter holds the caller's own list, which must be an
        // ArrayList or construction throws.
        this.merchantList = merchantList as ArrayList<ItemSearchMall>
    }
}
