/*
 * Shows a RecyclerView list of completed lockey history entries, one HistoryLockey per row.
 * initData replaces the whole list and redraws it. onBindViewHolder passes each item to the inner
 * ViewHolder, which fills the text views and sends two kinds of taps to the listener given at
 * construction. A whole-row tap is forwarded only when the status text is not "EXPIRED", but a
 * btnLook tap is always forwarded to onClickPosition.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.base.BaseHolder
import com.ixvevio.libext.model.response.lockey.HistoryLockey
import com.ixvevio.libext.utils.convertDateStyleTwo
import kotlinx.android.synthetic.main.adapter_lockey_complete.view.*

class LockeyCompleteAdapter(private val listener: LockeyCompleteAdapterListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holds the list that initData assigns; the caller's list reference is kept as it is.
    private var items = arrayListOf<HistoryLockey>()

    interface LockeyCompleteAdapterListener {
        fun onClickLockeyCompleteAdapter(item: HistoryLockey)
        fun onClickPosition(item: HistoryLockey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The index comes from the holder's adapter position rather than from the position
        // argument.
        val lockey = items[holder.adapterPosition]
        (holder as ViewHolder).bind(lockey)
    }

    fun initData(items: ArrayList<HistoryLockey>){
        this.items = items
        notifyDataSetChanged()
    }

    inner class ViewHolder(val parent: ViewGroup) : BaseHolder(R.layout.adapter_lockey_complete, parent) {
        fun bind(data: HistoryLockey) = with(itemView) {

            // The comparison is exact and case-sensitive, so only the text "EXPIRED" blocks the
            // row tap.
            itemView.setOnClickListener {
                if(data.statusDesc != "EXPIRED"){
                    listener.onClickLockeyCompleteAdapter(data)
                }
            }

            btnLook.setOnClickListener {
                listener.onClickPosition(data)
            }

            txtTitle.text = data.locationName

            statusPay.text = data.statusDesc

            // "WIB" is appended as literal text after both the check-in time and the formatted
            // order date.
            txtTime.text = "${data.checkInTime} WIB"

            txtDate.text = "${convertDateStyleTwo(data.orderDate)} WIB"

            // For example, floor "2", position "A3" and price "10000" give "2 A3 | 10000".
            txtDesc.text = "${data.floor} ${data.lockeyPosition} | ${data.price}"
        }
    }
}
