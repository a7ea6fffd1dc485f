/*
 * Shows promo cards from the list and price passed to initData, on the same layout as
 * PromoVoucherAdapter. Every promo gets the same price message, whatever its type: the original
 * price minus totalDiscount, passed through Helpers.negativeLongConverter and formatted by
 * convertToRp. The end date is read as yyyy-MM-dd and shown as dd MMM yyyy.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.PromosLockey
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.convertToRp

import java.text.SimpleDateFormat

class VoucherPromoAdapter(private val listener: VoucherPromoAdapterListener?) : RecyclerView.Adapter<VoucherPromoAdapter.ViewHolder>() {

    private var mDataSet = ArrayList<PromosLockey>()
    private var nameLocation = ""
    private var originalPrice = 0

    interface VoucherPromoAdapterListener {
        fun onClickAdapter(item: PromosLockey)
    }

    /**
     * The list is kept by reference. The price is read at bind time, so a new call changes every
     * row's message after the redraw.
     */
    fun initData(promo: ArrayList<PromosLockey>, nameLocation: String, originalPrice: Int ) {
        mDataSet = promo
        this.nameLocation = nameLocation
        this.originalPrice = originalPrice
        notifyDataSetChanged()
    }

    override fun getItemCount() = mDataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.promo_vouhcer_adapter,parent,false)
        return ViewHolder(inflatedView)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataSet[position]
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val txtInfo: TextView = itemView.findViewById(R.id.tvInfo)
        private val txtExpired: TextView = itemView.findViewById(R.id.tvExpired)

        fun bind(data: PromosLockey) {
            txtTitle.text = data.promoName
            // Example: originalPrice 75000 and totalDiscount 25000 give 50000, which goes through
            // negativeLongConverter and then convertToRp.
            txtInfo.text = "Kamu cukup bayar ${with(Helpers) { (originalPrice - data.totalDiscount).negativeLongConverter() }.convertToRp()} aja !"

            // An endDate that does not begin with the yyyy-MM-dd pattern throws ParseException out
            // of bind. The output month name follows the device's default locale.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(data.endDate)
            val outputFormat = SimpleDateFormat("dd MMM yyyy")
            txtExpired.text = "Berlaku hingga ${outputFormat.format(date)}"
        }
    }

}
