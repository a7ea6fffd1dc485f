/*
 * Renders a layout of cells where each ItemLockeyNew's type string decides the row's background,
 * icon and label: building, lockey, street, entry, exit, or a blank white cell for anything else.
 * Only lockey cells can be selected. Tapping one whose status is "Open" makes it the single active
 * lockey and notifies the listener. initData adopts the caller's list and clears the active flag
 * on every lockey cell, and views are recycled through a ViewHolderItem kept in the tag.
 */
package com.ixvevio.libext.adapter.lockey

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.ItemLockeyNew

class ItemLowkeyAdapterNew(private val mContext: Context, private val listener: ItemLowkeyAdapterListenerNew) : BaseAdapter() {

    private var items: ArrayList<ItemLockeyNew> = arrayListOf()
    interface ItemLowkeyAdapterListenerNew {
        fun onClickItemItemLowkeyAdapterNew(item: ItemLockeyNew, position: Int)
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
            // Requires mContext to be an Activity, because the inflater comes from this cast.
            val inflater = (mContext as Activity).layoutInflater
            v = inflater.inflate(R.layout.adapter_item_new_lockey, viewGroup, false)
            holder = ViewHolderItem(v!!)
            v.tag = holder
        } else {
            holder = v.tag as ViewHolderItem
        }
        val item: ItemLockeyNew = items[position]

        // Types are matched as exact strings; an unknown or differently cased type falls through
        // to the blank white cell at the end.
        if (item!!.type == "building") {
            holder.lyBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_paket))
            holder.imgLockeyAdapter.visibility = View.GONE
            holder?.imgArrowUp?.visibility = View.GONE
            // Building cells show their name only when lockeyId equals "123"; every other building
            // cell hides the label.
            if (item!!.lockeyId == "123") {
                holder.txtItem.text = item!!.name
            } else {
                holder.txtItem.visibility = View.GONE
            }
        } else if (item!!.type == "lockey") {
            holder?.imgArrowUp?.visibility = View.GONE
            // Restores the layout's own background, which was captured when the holder was
            // created, because a recycled view may still carry a color set by another branch.
            holder.lyBackground.background = holder.defaultBackground
            holder.imgLockeyAdapter.visibility = View.VISIBLE
            holder.txtItem.visibility = View.VISIBLE
            // Only status "Open" counts as available. The active flag then picks the selected icon
            // over the available one, and any other status shows the disabled icon.
            if (item!!.lockey!!.lockeyStatus.status == "Open") {
                if (item!!.lockey!!.active) {
                    holder.imgLockeyAdapter.setImageResource(R.drawable.pick_car_lockey)
                    holder.txtItem.text = item!!.name
                } else {
                    holder.imgLockeyAdapter.setImageResource(R.drawable.car_available_lockey)
                    holder.txtItem.text = item!!.name
                }
            } else {
                holder.imgLockeyAdapter.setImageResource(R.drawable.car_disable_lockey)
                holder.txtItem.text = item!!.name
            }
        } else if (item!!.type == "street") {
            holder.lyBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.activeServiceLine_Promo_Outside))
            holder.imgLockeyAdapter.visibility = View.GONE
            holder?.imgArrowUp?.visibility = View.GONE
            holder.txtItem.visibility = View.GONE
        } else if (item!!.type == "entry") {
            holder.lyBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.activeServiceLine_Promo_Outside))
            holder.imgLockeyAdapter.setImageResource(R.drawable.entry_car_lockey)
            holder.imgLockeyAdapter.visibility = View.VISIBLE
            holder.txtItem.text = "Entry"
            holder.txtItem.visibility = View.VISIBLE
        } else if (item!!.type == "exit") {
            holder.lyBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.activeServiceLine_Promo_Outside))
            holder.imgLockeyAdapter.visibility = View.GONE
            holder?.imgArrowUp?.visibility = View.GONE
            holder.txtItem.text = "Exit"
            holder.txtItem.visibility = View.VISIBLE
        } else {
            holder?.imgArrowUp?.visibility = View.GONE
            holder.lyBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            holder.imgLockeyAdapter.visibility = View.GONE
            holder.txtItem.visibility = View.GONE
        }

        // Taps on cells other than lockey cells, and on lockey cells that are not "Open", are
        // ignored. The selection is updated before the listener runs, so the listener sees the
        // item already marked active.
        holder.v.setOnClickListener {
            if(item!!.type == "lockey") {
                if(item!!.lockey!!.lockeyStatus.status == "Open") {
                    setActivePositionService(position)
                    listener.onClickItemItemLowkeyAdapterNew(item = item, position = position)
                }
            }
        }

        return v
    }

    override fun getCount(): Int {
        return items.size
    }


    /**
     * Looks up the row's views once per inflated view. defaultBackground keeps the background from
     * the layout so that lockey cells can restore it.
     */
    private inner class ViewHolderItem(var v: View) {
        var imgLockeyAdapter: ImageView = v.findViewById<View>(R.id.imgLockeyAdapter) as ImageView
        var imgArrowUp: ImageView = v.findViewById<View>(R.id.icArrowUp) as ImageView
        var txtItem: TextView = v.findViewById<View>(R.id.txtItem) as TextView
        var lyBackground: ConstraintLayout = v.findViewById<View>(R.id.lyBackgroundLockey) as ConstraintLayout
        var defaultBackground: Drawable? = lyBackground.background
    }

    /**
     * Clears active on every lockey cell and then sets it at the given position, so at most one
     * lockey is active. The position must hold a cell with a non-null lockey, or the !! throws;
     * the click handler calls this only for lockey cells.
     */
    fun setActivePositionService(position: Int) {
        for (i in 0 until items.size) {
            if(items[i]!!.type == "lockey") {
                items[i]!!.lockey!!.active = false
            }
        }
        items[position]!!.lockey!!.active = true
        notifyDataSetChanged()
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the flag reset here and later
     * selections change the caller's objects.
     */
    fun initData(items: ArrayList<ItemLockeyNew>) {
        this.items = items
        for (i in 0 until items.size) {
            if(items[i]!!.type == "lockey") {
                this.items[i]!!.lockey!!.active = false
            }
        }
        notifyDataSetChanged()
    }

}
