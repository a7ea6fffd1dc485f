/*
 * Draws a row of indicator dots where exactly one dot is marked active, or none when the active
 * index is out of range. updateIndicator rebuilds the list of flags and redraws, and each bound
 * holder shows one of two images depending on its flag.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.base.BaseHolder

class IndicatorAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<Boolean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[holder.adapterPosition]
        (holder as ViewHolder).bind(data)
    }

    /**
     * Builds one flag per dot, true only at position; for example, size 3 and position 1 give
     * false, true, false, while size 0 clears all dots.
     */
    fun updateIndicator(size: Int, position: Int) {
        val data = arrayListOf<Boolean>()
        for (index in 0 until size) {
            data.add(index == position)
        }

        this.items = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(val parent: ViewGroup): BaseHolder(R.layout.adapter_indicator_lockey, parent) {
        /**
         * Shows the active image and hides the inactive one when data is true, and the reverse
         * when false, so only one image of the pair is visible.
         */
        fun bind(data: Boolean) {
            if(data) {
                itemView.findViewById<ImageView>(R.id.activateIndicator).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.noActivateIndicator).visibility = View.GONE
            }else {
                itemView.findViewById<ImageView>(R.id.activateIndicator).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.noActivateIndicator).visibility = View.VISIBLE
            }

        }
    }


}
