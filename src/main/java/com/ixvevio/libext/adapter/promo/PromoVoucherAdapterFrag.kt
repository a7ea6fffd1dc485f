/*
 * Shows Promo items as voucher rows with a service, title, code, validity period and a rounded
 * banner. initData swaps the list and redraws it. onBindViewHolder fills a row through
 * ViewHolder.bind and attaches two handlers. A row tap goes to onClickPromoVoucher with the tag
 * "promo". The btnGunakan button always passes the whole Promo to onClickUsePromoVoucher, with no
 * product-type branch like the one in PromoAdapter.
 */
package com.ixvevio.libext.adapter.promo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.promo.Promo

class PromoVoucherAdapterFrag(
    private val listener: PromoVoucherAdapterFragListener?,
) : RecyclerView.Adapter<PromoVoucherAdapterFrag.ViewHolder>() {
    /**
     * The same list object the caller gave initData, empty until the first call.
     */
    private var mDataSet = arrayListOf<Promo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.promo_voucher_frag_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promo = mDataSet[position]
        holder.bind(promo)
        holder.itemView.setOnClickListener {
            // Looks the item up again at the bound position when tapped, and a null listener
            // ignores the tap.
            listener?.onClickPromoVoucher(mDataSet[position], "promo")
        }

        holder.btnGunakan!!.setOnClickListener {
            listener?.onClickUsePromoVoucher(
                mDataSet[position]
            )
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var txtService: TextView? = itemView.findViewById<View>(R.id.txtService) as TextView
        private var periode: TextView? = itemView.findViewById<View>(R.id.periode) as TextView
        private var titlePromo: TextView? = itemView.findViewById<View>(R.id.titlePromo) as TextView
        private var txtCodePromo: TextView? = itemView.findViewById<View>(R.id.codeVoucher) as TextView
        /**
         * Public so onBindViewHolder can attach the use handler. The as cast throws on a missing
         * id, so it is never null once built.
         */
        var btnGunakan: TextView? = itemView.findViewById<View>(R.id.btnGunakan) as TextView
        private var imageView: ImageView? = itemView.findViewById<View>(R.id.imageView) as ImageView
        fun bind(data: Promo) {
            txtService!!.text = data.productType.description
            titlePromo!!.text = data.promoName
            txtCodePromo!!.text = data.promoCode
            // The periode resource receives startDate as its first format argument and endDate as
            // its second.
            val format =
                itemView.context.resources.getString(R.string.periode)
            val str = String.format(
                format, data.startDate, data.endDate
            )
            periode!!.text = str

            Glide.with(itemView.context)
                .load(data.bannerUrl)
                .transform(RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(imageView!!)
        }
    }

    fun initData(voucher: ArrayList<Promo>) {
        this.mDataSet = voucher
        notifyDataSetChanged()
    }

}
