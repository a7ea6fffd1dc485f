/*
 * Shows a RecyclerView list of ongoing lockey history entries, one HistoryLockey per row. initData
 * swaps in a new list and redraws every row. Each bind fills the title, time, date, status and
 * description and wires two tap paths to the listener. A row tap reaches
 * onClickLockeyOngoingAdapter only when statusDesc is not "EXPIRED", while a btnLook tap always
 * reaches onClickPosition. btnLook is also drawn underlined.
 */
package com.ixvevio.libext.adapter.lockey

import android.graphics.Paint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.base.BaseHolder
import com.ixvevio.libext.model.response.lockey.HistoryLockey
import com.ixvevio.libext.utils.convertDateStyleTwo
import kotlinx.android.synthetic.main.adapter_lockey_ongoing.view.*

class LockeyOngoingAdapter(private val listener: LockeyOngoingAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Replaced in full by initData; nothing else in this adapter changes it.
    private var items = arrayListOf<HistoryLockey>()

    interface LockeyOngoingAdapterListener {
        fun onClickLockeyOngoingAdapter(item: HistoryLockey)
        fun onClickPosition(item: HistoryLockey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's adapter position, not the position parameter, chooses the item.
        val lockey = items[holder.adapterPosition]
        (holder as ViewHolder).bind(lockey)
    }

    fun initData(items: ArrayList<HistoryLockey>){
        this.items = items
        notifyDataSetChanged()
    }

    inner class ViewHolder(val parent: ViewGroup) : BaseHolder(R.layout.adapter_lockey_ongoing, parent) {
        fun bind(data: HistoryLockey) = with(itemView) {

            itemView.setOnClickListener {
                // Expired entries ignore whole-row taps, though their btnLook button still works.
                if(data.statusDesc != "EXPIRED"){
                    listener.onClickLockeyOngoingAdapter(data)
                }
            }

            btnLook.setOnClickListener {
                listener.onClickPosition(data)
            }

            txtTitle.text = data.locationName

            txtTime.text = "${data.checkInTime} WIB"

            txtDate.text = "${convertDateStyleTwo(data.orderDate)} WIB"

            statusPay.text = data.statusDesc

            // For example, floor "1", position "B2" and price "5000" give "1 B2 | 5000".
            txtDesc.text = "${data.floor} ${data.lockeyPosition} | ${data.price}"
            // OR-ing with the existing flags adds the underline without dropping other paint
            // flags.
            btnLook.paintFlags = btnLook.paintFlags or Paint.UNDERLINE_TEXT_FLAG // Add underline
        }
    }
}
