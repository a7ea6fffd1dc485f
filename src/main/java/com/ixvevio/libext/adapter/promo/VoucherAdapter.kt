/*
 * Lists promo vouchers in a RecyclerView, each row showing the product type, promo name, validity
 * period and a banner image. The host passes the promos in through initData and receives row taps
 * and use-button taps through VoucherAdapterListener. Promos whose product type id is 5 are
 * handled apart: their button gets a fixed label and opens the promo's partner URL instead of
 * calling the listener.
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
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.utils.openUrl

class VoucherAdapter(private val listener: VoucherAdapterListener?) :
    RecyclerView.Adapter<VoucherAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<Promo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.voucher_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promo = mDataSet[position]
        holder.bind(promo)
        holder.itemView.setOnClickListener {
            listener?.let {
                it.onClickVoucher(mDataSet[position])
            }
        }
        // For product type id 5 the button passes partnerUrl to openUrl and skips the listener.
        // Other types go to onClickUseVoucher, and nothing happens when there is no listener.
        holder.btnGunakan.setOnClickListener {
            if (promo.productType.id == 5){
                openUrl(holder.itemView.context, promo.partnerUrl)
            }else{
                listener?.let {
                    it.onClickUseVoucher(mDataSet[position])
                }
            }
        }
    }

    /**
     * Replaces the whole list with the given one, kept by reference, and redraws every row.
     */
    fun initData(voucher: ArrayList<Promo>) {
        this@VoucherAdapter.mDataSet = voucher
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtService = itemView.findViewById<View>(R.id.txtService) as TextView
        private val periode = itemView.findViewById<View>(R.id.periode) as TextView
        private val titlePromo = itemView.findViewById<View>(R.id.titlePromo) as TextView
        var btnGunakan = itemView.findViewById<View>(R.id.btnGunakan) as TextView
        /**
         * Captured once from the freshly inflated layout so a recycled holder can restore the
         * default label after showing a type 5 item.
         */
        private val btnGunakanDefaultText: CharSequence = btnGunakan.text
        private val imageView = itemView.findViewById<View>(R.id.imageView) as ImageView

        fun bind(data: Promo) {
            // Only product type 5 changes this label; other types show the layout's default text.
            if (data.productType.id==5){
                btnGunakan.text = "Pakai Sekarang"
            } else {
                btnGunakan.text = btnGunakanDefaultText
            }
            txtService.text = data.productType.description
            titlePromo.text = data.promoName
            // The periode string is a format that takes the start date, then the end date.
            val format = itemView.context.resources.getString(R.string.periode)
            periode.text = String.format(format, data.startDate, data.endDate)
            // Caches both the source and the resized image on disk, and shows the sample voucher
            // drawable when the load fails.
            Glide
                .with(itemView.context)
                .load(data.bannerUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_img_voucher)
                .into(imageView)
        }
    }
}
