/*
 * Shows 4W order history rows from OrderFourW items, each with the package name, sub-description,
 * thumbnail, status text and order id. initData replaces the list, and onBindViewHolder binds each
 * row through ViewHolder.bind. bind switches between a greyed style for statuses containing
 * Kadaluarsa and a normal style. A row tap reaches OrderHistory4WAdapterListener only when the
 * status is exactly Menunggu Pembayaran.
 */
package com.ixvevio.libext.adapter.membership.membership4w

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.order.OrderFourW

class OrderHistory4WAdapter(
    private val listener: OrderHistory4WAdapterListener?
) : RecyclerView.Adapter<OrderHistory4WAdapter.ViewHolder>() {

    /**
     * Holds the caller's list object as passed to initData.
     */
    private var mDataSet: ArrayList<OrderFourW> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.order_four_w_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataSet[position]

        holder.bind(data)

        holder.itemView.setOnClickListener {
            // This is an exact, case-sensitive match on the status text. Any other status,
            // including one that differs only in capitalisation, leaves the tap unhandled.
            if (data.statusDesc == "Menunggu Pembayaran") {
                listener?.onCkickOrderFourW(mDataSet[position])
            }

        }
    }

    /**
     * Inner class holding the row's views, looked up once when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val topTitle: TextView =
            itemView.findViewById(R.id.topTitle)
        private val title: TextView =
            itemView.findViewById(R.id.title)
        private val statusPay: TextView =
            itemView.findViewById(R.id.statusPay)
        private val txtId: TextView =
            itemView.findViewById(R.id.txtId)
        private val profile_image: ImageView =
            itemView.findViewById(R.id.profile_image)

        /**
         * The else branch clears the colour filter and restores the background and colours. This
         * keeps a recycled holder that last showed a greyed order from passing that look to the
         * next one.
         */
        fun bind(data: OrderFourW) {
            topTitle.text = data.packageName
            title.text = data.subDescription
            Glide.with(itemView.context)
                .load(data.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(profile_image)
            statusPay.text = data.statusDesc
            txtId.text = data.orderId

            // This is a case-insensitive substring test, so a status such as kadaluarsa pada
            // tanggal still takes the greyed branch. That branch uses warmGrey text, the
            // bg_order_lunas_tidak badge and a greyscale thumbnail.
            if (data.statusDesc.contains("Kadaluarsa", ignoreCase = true)) {
                statusPay.background = itemView.resources.getDrawable(R.drawable.bg_order_lunas_tidak)
                statusPay.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                topTitle.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                title.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                txtId.setTextColor(itemView.resources.getColor(R.color.warmGrey))

                val matrix = ColorMatrix()
                matrix.setSaturation(0f) //0 means grayscale

                val cf = ColorMatrixColorFilter(matrix)
                // The filter changes only how the image view draws the picture, so the same view
                // can show colour again once the filter is set to null.
                profile_image.colorFilter = cf
            } else {
                profile_image.colorFilter = null
                statusPay.background = itemView.resources.getDrawable(R.drawable.bg_order_lunas)
                statusPay.setTextColor(itemView.resources.getColor(R.color.black50))
                topTitle.setTextColor(itemView.resources.getColor(R.color.activeServiceText))
                title.setTextColor(itemView.resources.getColor(R.color.black50))
                txtId.setTextColor(itemView.resources.getColor(R.color.color000000))
            }
        }
    }

    /**
     * Stores the caller's list and redraws all rows.
     */
    fun initData(orderFourW: ArrayList<OrderFourW>) {
        mDataSet = orderFourW
        notifyDataSetChanged()
    }
}
