/*
 * Shows Promo items in a RecyclerView, each row with a service, code, title, validity period,
 * unread tag and a banner loaded by Glide. initData replaces the whole list and redraws it.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it through ViewHolder.bind and
 * attaches two click handlers. A row tap goes to onClickPromo. The button either opens the promo's
 * partner URL or passes the code to onClickCopyPromo, depending on product type, and bind relabels
 * the button to match.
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

class PromoAdapter(
    private val listener: PromoAdapterListener?,
) : RecyclerView.Adapter<PromoAdapter.ViewHolder>() {
    /**
     * Holds the list object last passed to initData, not a copy, and stays empty until that first
     * call.
     */
    private var mDataSet = arrayListOf<Promo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.promo_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Read once here for binding, while both click handlers look the item up again by this
        // position when tapped.
        val promo = mDataSet[position]
        holder.bind(promo)
        holder.itemView.setOnClickListener {
            listener?.onClickPromo(mDataSet[position], "promo")
        }
        holder.btnSalinCode!!.setOnClickListener {
            // Partner promos (product type 5) open the partner page instead of copying the code
            if (promo.productType.id == 5) {
                openUrl(holder.itemView.context, promo.partnerUrl)
            } else {
                listener?.onClickCopyPromo(
                    mDataSet[position].promoCode
                )
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as cast throws if an id is missing from the layout, so these fields are never null
         * once the holder is built, which the !! uses rely on.
         */
        private var txtService: TextView? = itemView.findViewById<View>(R.id.txtService) as TextView
        private var codeVoucher: TextView? = itemView.findViewById<View>(R.id.codeVoucher) as TextView
        private var periode: TextView? = itemView.findViewById<View>(R.id.periode) as TextView
        private var titlePromo: TextView? = itemView.findViewById<View>(R.id.titlePromo) as TextView
        var btnSalinCode: TextView? = itemView.findViewById<View>(R.id.btnSalinCode) as TextView
        /**
         * Taken from the layout before any bind changes it, so a recycled row gets its original
         * label back after showing a type 5 promo.
         */
        private val btnSalinCodeDefaultText: CharSequence? = btnSalinCode?.text
        private var imageView: ImageView? = itemView.findViewById<View>(R.id.imageView) as ImageView
        private var imageViewNews: ImageView? = itemView.findViewById<View>(R.id.imgTagNews) as ImageView
        fun bind(data: Promo) {
            if (data.productType.id == 5) {
                btnSalinCode!!.text = "Pakai Sekarang"
            } else {
                btnSalinCode!!.text = btnSalinCodeDefaultText
            }
            txtService!!.text = data.productType.description
            codeVoucher!!.text = data.promoCode
            titlePromo!!.text = data.promoName
            // Only the exact value "unread" shows the tag. Any other value sets GONE, so the tag
            // takes no space.
            if (data.readStatus == "unread") {
                imageViewNews!!.visibility = View.VISIBLE
            } else {
                imageViewNews!!.visibility = View.GONE
            }

            val format =
                itemView.context.resources.getString(R.string.periode)
            val str = String.format(
                format, data.startDate, data.endDate
            )
            periode!!.text = str

            // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk. The
            // sample drawable appears when the load fails.
            Glide.with(itemView.context)
                .load(data.bannerUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(imageView!!)
        }
    }

    fun initData(promo: ArrayList<Promo>) {
        this.mDataSet = promo
        // Rebinds every row at once, with no per-item change events.
        notifyDataSetChanged()
    }
}
