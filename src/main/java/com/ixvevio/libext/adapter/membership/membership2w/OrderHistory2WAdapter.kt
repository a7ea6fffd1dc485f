/*
 * Shows orders as rows with titles, an order ID line, a Glide-loaded thumbnail and a status badge
 * styled from the status text. initData replaces the whole list and redraws it. onBindViewHolder
 * fills a recycled ViewHolder through bind and attaches a click handler that passes the order to
 * the optional listener. The status text decides both the styling and whether a click is passed
 * on.
 */
package com.ixvevio.libext.adapter.membership.membership2w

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
import com.ixvevio.libext.model.response.order.OrderTwoW

class OrderHistory2WAdapter(
    private val listener: OrderTwoWAdapterListener?
) :
    RecyclerView.Adapter<OrderHistory2WAdapter.ViewHolder>() {
    /**
     * Holds the caller's own list, not a copy, once initData runs; it starts empty, so the row
     * count is 0 until data arrives.
     */
    private var mDataSet: ArrayList<OrderTwoW> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_two_w_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mDataSet.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataSet[position]
        holder.bind(data)
        // A new click listener is set on every bind, which replaces the one left by the row's
        // previous item.
        holder.itemView.setOnClickListener {
            // Only orders still waiting for payment react to a click
            if (data.orderStatus == "Menunggu Pembayaran") {
                // The status test above is an exact, case-sensitive match, while bind matches with
                // contains and ignores case, so a status that only contains that text or differs
                // in case is styled but not clickable.
                listener?.onCkickOrderTwoW(mDataSet[position])
            }
        }
    }

    /**
     * Every visible row is rebound, and later edits to the same list show only after the adapter
     * is notified again.
     */
    fun initData(orderTwoW: ArrayList<OrderTwoW>) {
        mDataSet = orderTwoW
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val topTitle: TextView = itemView.findViewById(R.id.topTitle)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val statusPay: TextView = itemView.findViewById(R.id.statusPay)
        private val txtid: TextView = itemView.findViewById(R.id.txtid)
        private val profileimage: ImageView = itemView.findViewById(R.id.profile_image)
        fun bind(data: OrderTwoW) {
            topTitle.text = data.topTitle
            title.text = data.title
            txtid.text = "Order ID : " + data.orderId

            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded image on disk, and
            // sample_promo_image is shown if loading fails.
            Glide.with(itemView.context).load(data.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(profileimage)
            statusPay.text = data.orderStatus
            // Branches are tried in order and the first whose text appears in orderStatus,
            // ignoring case, wins; "TRANSAKSI BERHASIL" picks the green success style, and a
            // status matching none of the three falls to the last branch.
            if (data.orderStatus.contains("Transaksi Kadaluarsa", true)) {
                statusPay.background =
                    itemView.resources.getDrawable(R.drawable.bg_order_lunas_tidak)
                statusPay.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                topTitle.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                title.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                txtid.setTextColor(itemView.resources.getColor(R.color.warmGrey))

                // Grey out the thumbnail of an expired order
                val matrix = ColorMatrix()
                // Saturation 0 maps each pixel to its grey value.
                matrix.setSaturation(0f)

                val filter =
                    ColorMatrixColorFilter(matrix)
                profileimage.colorFilter = filter

            } else if (data.orderStatus.contains("Transaksi Berhasil", true)) {
                // Each branch sets the filter, badge background and every text colour, because a
                // recycled holder keeps whatever its previous item set.
                profileimage.colorFilter = null
                topTitle.setTextColor(itemView.resources.getColor(R.color.activeServiceText))
                title.setTextColor(itemView.resources.getColor(R.color.black50))
                txtid.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                statusPay.background =
                    itemView.resources.getDrawable(R.drawable.bg_order_success)
                statusPay.setTextColor(itemView.resources.getColor(R.color.green))
            } else if (data.orderStatus.contains("Transaksi Batal", true)) {
                profileimage.colorFilter = null
                topTitle.setTextColor(itemView.resources.getColor(R.color.activeServiceText))
                title.setTextColor(itemView.resources.getColor(R.color.black50))
                txtid.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                statusPay.background =
                    itemView.resources.getDrawable(R.drawable.bg_order_cancel)
                statusPay.setTextColor(itemView.resources.getColor(R.color.red_muda))
            } else {
                // Fallback style for any other status: the bg_order_lunas badge with black50 text.
                profileimage.colorFilter = null
                topTitle.setTextColor(itemView.resources.getColor(R.color.activeServiceText))
                title.setTextColor(itemView.resources.getColor(R.color.black50))
                txtid.setTextColor(itemView.resources.getColor(R.color.warmGrey))
                statusPay.background =
                    itemView.resources.getDrawable(R.drawable.bg_order_lunas)
                statusPay.setTextColor(itemView.resources.getColor(R.color.black50))
            }
        }

    }

}
