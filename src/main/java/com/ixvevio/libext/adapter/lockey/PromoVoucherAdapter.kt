/*
 * Shows promo cards with a title, a price message and an end date, using the list and price passed
 * to initData. bind picks the message by promo kind. A public "GETBACK" promo says to pay the full
 * original price and then get quotaVoucherGetback vouchers, each worth totalDiscount. Any other
 * promo shows the original price minus totalDiscount, passed through Helpers.negativeLongConverter
 * and then formatted by convertToRp. The end date is read as yyyy-MM-dd and shown as dd MMM yyyy.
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

class PromoVoucherAdapter(private val listener: PromoVoucherAdapterListener?) : RecyclerView.Adapter<PromoVoucherAdapter.ViewHolder>() {

    private var mDataSet = ArrayList<PromosLockey>()
    private var nameLocation = ""
    private var originalPrice = 0

    interface PromoVoucherAdapterListener {
        fun onClickAdapter(item: PromosLockey)
    }

    /**
     * originalPrice is read when each row binds, so a later initData with a new price changes the
     * message on every row after the redraw.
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
            // Both values must match exactly, including case. For example, a GETBACK promo that is
            // not PUBLIC falls to the subtraction branch.
            if (data.visibilityType == "PUBLIC" && data.discountType == "GETBACK") {
                txtTitle.text = data.promoName
                txtInfo.text = "Kamu cukup bayar ${originalPrice.convertToRp()} aja, setelah itu akan mendapatkan ${data.quotaVoucherGetback} voucher senilai ${data.totalDiscount.convertToRp()} !"
            } else {
                txtTitle.text = data.promoName
                // Example: originalPrice 50000 and totalDiscount 20000 give 30000, which goes
                // through negativeLongConverter and then convertToRp.
                txtInfo.text = "Kamu cukup bayar ${with(Helpers) { (originalPrice - data.totalDiscount).negativeLongConverter() }.convertToRp()} aja"
            }
            SimpleDateFormat("yyyy-MM-dd").parse(data.startDate)
            // If endDate does not begin with the yyyy-MM-dd pattern, parse throws ParseException
            // out of bind.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(data.endDate)
            SimpleDateFormat("dd MMM")
            // No Locale is passed, so the month abbreviation follows the device's default locale.
            val outputFormat = SimpleDateFormat("dd MMM yyyy")
            txtExpired.text = "Berlaku Hingga ${outputFormat.format(date)}"
        }
    }

}
