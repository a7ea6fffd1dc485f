/*
 * Lists recently ordered lockey places, showing each one's name, open status, opening and closing
 * times, and distance. `initData` swaps in a new list and redraws. Each bind looks up the row's
 * views and attaches a click handler that passes that row's item to the listener.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.base.BaseHolder
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.utils.converMeterToKilometer

class LastOrderLockeyAdapter(private val listener: LastOrderLockeyAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<LockeysResult> = arrayListOf()


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The item is chosen by `holder.adapterPosition` rather than the `position` argument.
        val result = items[holder.adapterPosition]
        (holder as ViewHolder).bind(result)
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up only
     * after another notify call.
     */
    fun initData(items: ArrayList<LockeysResult>) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class ViewHolder(val parent: ViewGroup) :
        BaseHolder(R.layout.adapter_last_order_lockey, parent) {
        fun bind(data: LockeysResult) {
            // The views are looked up again on every bind rather than being kept in fields.
            val txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
            val txtStatusOpen = itemView.findViewById<TextView>(R.id.txtStatusOpen)
            val txtTime = itemView.findViewById<TextView>(R.id.txtTime)
            val txtDistance = itemView.findViewById<TextView>(R.id.txtDistance)

            txtTitle.text = data.name
            txtStatusOpen.text = data.status
            // The times are shown as "open : close", exactly as the strings arrive.
            txtTime.text = "${data.open} : ${data.close}"
            txtDistance.text = converMeterToKilometer(data.distance)

            // The click listener is set again on every bind, so it always passes the item
            // currently bound to this row.
            itemView.setOnClickListener {
                listener.onClickLowkeyAdapter(data)
            }

        }
    }

    interface LastOrderLockeyAdapterListener {
        fun onClickLowkeyAdapter(item: LockeysResult)
    }
}
