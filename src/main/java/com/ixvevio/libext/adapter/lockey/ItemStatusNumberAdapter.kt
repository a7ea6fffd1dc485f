/*
 * Draws a row of numbered progress steps, and each step shows a check mark, a numbered badge or
 * nothing, based on how its number compares with `currentNumber`. `initData` replaces the list and
 * the current step, then redraws everything. `bind` decides each row's look in a fixed order.
 * Special numbers (0 and 4) are checked first, then earlier steps, then the `currentNumber == 3`
 * case, then the active and upcoming steps. A final check hides the connecting line on the last
 * row.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus

class ItemStatusNumberAdapter : RecyclerView.Adapter<ItemStatusNumberAdapter.ViewHolderItem>() {

    private var items: ArrayList<ItemNumberStatus> = arrayListOf()
    private var currentNumber = 1

    /**
     * Clears `status` on every item and sets it only at `position`, so at most one item is flagged
     * afterwards. `position` must be in `0..lastIndex`, or `items[position]` throws.
     */
    fun setActivePositionService(position: Int) {
        val sizeItem = items.size
        for (i in 0 until sizeItem) {
            items[i].status = false
        }
        items[position].status = true
        notifyDataSetChanged()
    }
    /**
     * Keeps the caller's list itself rather than a copy, and resets `status` to false on the
     * caller's item objects. Call this before binding, because `bind` compares each number against
     * the `currentNumber` stored here.
     */
    fun initData(items: ArrayList<ItemNumberStatus>, currentNumber: Int) {
        this.items = items
        this.currentNumber = currentNumber
        val sizeItem = items.size
        for (i in 0 until sizeItem) {
            this.items[i].status = false
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.adapter_number_status, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val item = items[position]
        holder.bind(item,position, items.lastIndex)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The id equals the position, so an id follows the slot in the list rather than a particular
     * item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolderItem(var v: View) : RecyclerView.ViewHolder(v) {

        private var imageChecked = v.findViewById(R.id.ivChecked) as ImageView
        private var txtNumber = v.findViewById(R.id.tvNumber) as TextView
        var txtTitle = v.findViewById(R.id.tvTitle) as TextView
        var vLine = v.findViewById(R.id.vLine) as View
        /**
         * The screen width in pixels, read once per holder. For a number-0 placeholder it decides
         * whether the check and badge collapse (`GONE`) or keep their space (`INVISIBLE`).
         */
        val width = v.context.resources.displayMetrics.widthPixels

        fun bind(data: ItemNumberStatus, position: Int, lastIndex:Int) {
            // Number 0 is a blank placeholder. On screens wider than 720 pixels the image and
            // number take no space; otherwise they still reserve it.
            if(data.number == 0) {
                if (width > 720) {
                    imageChecked.visibility = View.GONE
                    txtNumber.visibility = View.GONE
                    txtTitle.visibility = View.INVISIBLE
                    vLine.visibility = View.INVISIBLE
                }
                else {
                    imageChecked.visibility = View.INVISIBLE
                    txtNumber.visibility = View.INVISIBLE
                    txtTitle.visibility = View.INVISIBLE
                    vLine.visibility = View.GONE
                }
            }
            else if(data.number == 4) {
                imageChecked.visibility = View.INVISIBLE
                txtNumber.visibility = View.INVISIBLE
                txtTitle.visibility = View.INVISIBLE
                vLine.visibility = View.INVISIBLE
            }
            else if (data.number < currentNumber) {
                imageChecked.visibility = View.VISIBLE
                txtNumber.visibility = View.GONE
                txtTitle.text = data.wording
                txtTitle.setTextColor(ContextCompat.getColor(v.context, R.color.black))
                vLine.setBackgroundColor(ContextCompat.getColor(v.context, R.color.black))
                vLine.visibility = View.VISIBLE
            } else {
                // When the current step is 3, every step that did not come earlier is also drawn
                // as checked, with no line.
                if (currentNumber == 3) {
                    imageChecked.visibility = View.VISIBLE
                    txtNumber.visibility = View.GONE
                    txtTitle.text = data.wording
                    txtTitle.setTextColor(ContextCompat.getColor(v.context, R.color.black))
                    vLine.visibility = View.GONE
                } else {
                    // The active step gets a black number on an orange round badge. With
                    // `currentNumber` 2, step 2 lands here and step 3 falls to the grey branch
                    // below.
                    if (currentNumber == data.number) {
                        imageChecked.visibility = View.GONE
                        txtNumber.visibility = View.VISIBLE
                        txtTitle.visibility = View.VISIBLE
                        vLine.visibility = View.VISIBLE
                        txtNumber.text = data.number.toString()
                        txtTitle.text = data.wording
                        txtTitle.setTextColor(ContextCompat.getColor(v.context, R.color.black))
                        txtNumber.setTextColor(ContextCompat.getColor(v.context, R.color.black))
                        txtNumber.setBackgroundResource(R.drawable.bg_round_number_orance_circle)
                    } else {
                        // Upcoming steps show a grey number, title, badge and line.
                        imageChecked.visibility = View.GONE
                        txtNumber.visibility = View.VISIBLE
                        txtTitle.visibility = View.VISIBLE
                        vLine.visibility = View.VISIBLE
                        txtNumber.text = data.number.toString()
                        txtTitle.text = data.wording
                        txtTitle.setTextColor(ContextCompat.getColor(v.context, R.color.Gray))
                        txtNumber.setTextColor(ContextCompat.getColor(v.context, R.color.Gray))
                        txtNumber.setBackgroundResource(R.drawable.bg_round_number_grey)
                        vLine.setBackgroundColor(ContextCompat.getColor(v.context, R.color.Gray))
                    }
                }
            }
            // Runs after all branches so it wins over any visibility set above. Because views are
            // recycled, the step branches above show the line again before this check runs.
            if(position == lastIndex ) {
                vLine.visibility = View.GONE
            }
        }
    }
}
