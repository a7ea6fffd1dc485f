/*
 * Fills a list view with lockey slots, numbering each row and choosing its icon and color from the
 * slot's status and its active flag. initData adopts the caller's list and clears every active
 * flag. A tap on a slot whose status is "Tersedia" makes it the only active item through
 * setActivePositionService and then tells the listener. Rows are recycled through a ViewHolderItem
 * stored in the view's tag.
 */
package com.ixvevio.libext.adapter.lockey

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.ItemLockey

class ItemLowkeyAdapter(private val mContext: Context, private val listener: ItemLowkeyAdapterListener) : BaseAdapter() {

    private var items: ArrayList<ItemLockey> = arrayListOf()
    interface ItemLowkeyAdapterListener {
        fun onClickItemItemLowkeyAdapterr(item: ItemLockey, position: Int)
    }

    override fun getItem(i: Int): Any {
        return items[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        var v = convertView
        val holder: ViewHolderItem
        if (v == null) {
            // Assumes mContext is an Activity; any other Context makes this cast throw.
            val inflater = (mContext as Activity).layoutInflater
            v = inflater.inflate(R.layout.adapter_item_lowkey, viewGroup, false)
            holder = ViewHolderItem(v)
            v.tag = holder
        } else {
            holder = v.tag as ViewHolderItem
        }
        val item = items[position]


        // Labels rows by their one-based index. With a short item.position the label is
        // zero-padded, so position 4 shows "05". When item.position is longer than 10 characters,
        // the plain number "5" is shown.
        holder.txtItem.text = if(item.position.length > 10) (position+1).toString() else "0${position+1}"
        holder.txtItem.setTextColor(if (item.lockeyStatus.status == "Tersedia") if (item.active) mContext.resources.getColor(R.color.color000000) else mContext.resources.getColor(R.color.color000000) else mContext.resources.getColor(R.color.colorb7bac2))
        // Slots whose status is not "Tersedia" always get the booked styling, whatever their
        // active flag.
        holder.imgColor.setImageResource(if (item.lockeyStatus.status == "Tersedia") if (item.active) R.drawable.bg_oval_dipilih2 else R.drawable.bg_oval_tersedia2 else R.drawable.bg_oval_dipesan2)
        holder.imgLockeyAdapter.setImageResource(if (item.lockeyStatus.status == "Tersedia") if (item.active)  R.drawable.ic_dipilih_lockey2 else R.drawable.ic_tersedia__lockey2 else R.drawable.ic_tidak_tersedia__lockey2)

        holder.v.setOnClickListener {
            if(item.lockeyStatus.status == "Tersedia") {
                setActivePositionService(position)
                listener.onClickItemItemLowkeyAdapterr(item = item, position = position)
            }
        }

        return v!!
    }

    override fun getCount(): Int {
        return items.size
    }


    private inner class ViewHolderItem(var v: View) {
        var imgLockeyAdapter: ImageView = v.findViewById<View>(R.id.imgLockeyAdapter) as ImageView
        var txtItem: TextView = v.findViewById<View>(R.id.txtItem) as TextView
        var imgColor: ImageView = v.findViewById<View>(R.id.imgColor) as ImageView
    }

    /**
     * Clears active on every item and then sets it on one, so at most one slot is active. It
     * writes to the objects in the list passed to initData.
     */
    fun setActivePositionService(position: Int) {
        for (i in 0 until items.size) {
            items[i].active = false
        }
        items[position].active = true
        notifyDataSetChanged()
    }

    fun initData(items: ArrayList<ItemLockey>) {
        this.items = items
        for (i in 0 until items.size) {
            this.items[i].active = false
        }
        notifyDataSetChanged()
    }

}
