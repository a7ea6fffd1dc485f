/*
 * Lists PositionLockey entries by their floor text, with one entry styled as active, and reports
 * taps to an optional listener. initData swaps in the caller's list. setActivePositionService
 * clears every active flag, sets the flag at the given position and redraws all rows. bind then
 * gives the active entry dark text and a visible line, and gives the rest grey text and a hidden
 * line. The flags are written into the caller's own objects, so the caller sees the changes.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.PositionLockey

class PostionLockeyAdapter(private val listener: PostionLowkeyAdapterListener?) : RecyclerView.Adapter<PostionLockeyAdapter.ViewHolder>() {

    /**
     * The list starts empty, so no rows show until initData is called.
     */
    private var mDataSet = ArrayList<PositionLockey>()

    interface PostionLowkeyAdapterListener {
        fun onClickItemPostionLowkeyAdapter(item: PositionLockey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.position_lockey_adapter,parent,false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataSet[position]
        holder.bind(item)

        // With a null listener a tap does nothing, and the active row stays as it was.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                // The row is marked active before the listener runs, so the listener gets an item
                // whose active flag is already true. position is the one at bind time.
                setActivePositionService(position)
                listener.onClickItemPostionLowkeyAdapter(mDataSet[position])
            }

        }
    }

    override fun getItemCount() = mDataSet.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtData: TextView = itemView.findViewById(R.id.txtData)
        private val lineActive: View = itemView.findViewById(R.id.lineActive)
        fun bind(data: PositionLockey) {
            txtData.text = data.floor
            if (data.active) {
                txtData.setTextColor(itemView.resources.getColor(R.color.color24253d))
                lineActive.visibility = View.VISIBLE
            }else {
                txtData.setTextColor(itemView.resources.getColor(R.color.colorcacaca))
                lineActive.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Example: with three entries and position 2, entries 0 and 1 become inactive and entry 2
     * becomes active. A position outside the list throws IndexOutOfBoundsException after the flags
     * are already cleared. notifyDataSetChanged rebinds every row.
     */
    fun setActivePositionService(position: Int) {
        for (i in mDataSet.indices) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    fun initData(items: ArrayList<PositionLockey>) {
        // The list is kept by reference, not copied.
        mDataSet = items
        notifyDataSetChanged()
    }
}
