/*
 * Shows Promo items in text-only rows: product type name, promo name and description. initData
 * swaps in a new list and redraws all rows. onBindViewHolder fills a row through ViewHolder.bind
 * and sends a tap to PromoNotAvailableAdapterListener with the tag "promoNotAvailable". Unlike the
 * other promo adapters, rows here have no button and load no image.
 */
package com.ixvevio.libext.adapter.promo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.promo.Promo

class PromoNotAvailableAdapter(private val listener: PromoNotAvailableAdapterListener?) :
    RecyclerView.Adapter<PromoNotAvailableAdapter.ViewHolder>() {
    private var mDataSet = arrayListOf<Promo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_list_promo_not_available, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // A null listener makes the tap do nothing, and the item is looked up again at the
            // bound position when tapped.
            listener?.onClickPromoNotAvailable(
                mDataSet[position],
                "promoNotAvailable"
            )
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as casts throw on a missing id, so these fields are never null after construction.
         */
        private var tvPromoType: TextView? = itemView.findViewById<View>(R.id.tvPromoType) as TextView
        private var tvPromoDetail: TextView? = itemView.findViewById<View>(R.id.tvPromoDetail) as TextView
        private var tvPromoDesc: TextView? = itemView.findViewById<View>(R.id.tvPromoDesc) as TextView
        private var tvPromoLihatDetail: TextView? = itemView.findViewById<View>(R.id.tvPromoLihatDetail) as TextView

        fun bind(promoNotAvailable: Promo) {
            // Uses productType.name, whereas the other promo adapters show
            // productType.description.
            tvPromoType!!.text = promoNotAvailable.productType.name
            tvPromoDetail!!.text = promoNotAvailable.promoName
            tvPromoDesc!!.text = promoNotAvailable.description+" "
        }
    }

    fun initData(promo: ArrayList<Promo>) {
        // Keeps the caller's list object itself and rebinds every row.
        this.mDataSet = promo
        notifyDataSetChanged()
    }
}
