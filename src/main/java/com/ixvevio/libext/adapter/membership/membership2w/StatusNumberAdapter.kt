/*
 * Draws a numbered step indicator, one row per ItemNumberStatus. Each step is styled as done,
 * current or upcoming by comparing its number with the current step. initData sets the items and
 * current step together and clears every item's status flag before redrawing, and bind reads
 * currentNumber from the adapter on each call. Numbers 0 and 3 are hidden slots, and step 2 never
 * shows its connecting line.
 */
package com.ixvevio.libext.adapter.membership.membership2w

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus

class StatusNumberAdapter : RecyclerView.Adapter<StatusNumberAdapter.ViewHolder>() {
    private var items: ArrayList<ItemNumberStatus> = ArrayList()
    /**
     * Active step: lower numbers draw as done and higher ones as upcoming; stays 1 until initData
     * supplies another value.
     */
    private var currentNumber: Int = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_number_status, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.bind(data, position, items.lastIndex)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Mutates the caller's items by setting each status to false, then rebinds all rows; an empty
     * list leaves nothing to draw.
     */
    fun initData(items: ArrayList<ItemNumberStatus>, currentNumber: Int) {
        this.items = items
        this.currentNumber = currentNumber

        for (i in 0 until items.size) {
            this.items[i].status = false
        }

        notifyDataSetChanged()
    }

    /**
     * The position itself serves as the item ID.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    inner class ViewHolder(var v: View) :
        RecyclerView.ViewHolder(v) {
        private val imageChecked: ImageView = v.findViewById(R.id.ivChecked)
        private val txtNumber: TextView = v.findViewById(R.id.tvNumber)
        var txtTitle: TextView = v.findViewById(R.id.tvTitle)
        var vLine: View = v.findViewById(R.id.vLine)
        /**
         * Screen width in pixels, read once per holder and used only to choose how step 0
         * collapses.
         */
        val width = v.context.resources.displayMetrics.widthPixels

        fun bind(data: ItemNumberStatus, position: Int, lastIndex: Int) {

            // Step 0 depends on width. Above 720 px, the icon and number leave the layout while
            // the title and line keep their space. At 720 px or less, the icon, number and title
            // keep their space and the line is removed.
            if (data.number == 0) {
                if (width > 720) {
                    imageChecked.visibility = View.GONE
                    txtNumber.visibility = View.GONE
                    txtTitle.visibility = View.INVISIBLE
                    vLine.visibility = View.INVISIBLE
                } else {
                    imageChecked.visibility = View.INVISIBLE
                    txtNumber.visibility = View.INVISIBLE
                    txtTitle.visibility = View.INVISIBLE
                    vLine.visibility = View.GONE
                }

            } else if (data.number == 3) {
                // Step 3 is hidden the same way as a narrow-screen step 0, whatever the width.
                imageChecked.visibility = View.INVISIBLE
                txtNumber.visibility = View.INVISIBLE
                txtTitle.visibility = View.INVISIBLE
                vLine.visibility = View.GONE

            } else {
                // With currentNumber = 2, step 1 takes the done branch, step 2 this current
                // branch, and a step 4 the grey upcoming branch.
                if (currentNumber == data.number) {
                    imageChecked.visibility = View.GONE
                    txtNumber.visibility = View.VISIBLE
                    txtTitle.visibility = View.VISIBLE
                    vLine.visibility = View.VISIBLE
                    txtNumber.text = data.number.toString()
                    txtTitle.text = data.wording
                    txtTitle.setTextColor(
                        ContextCompat.getColor(v.context, R.color.black)
                    )
                    txtNumber.setTextColor(
                        ContextCompat.getColor(v.context, R.color.black)
                    )
                    txtNumber.setBackgroundResource(R.drawable.bg_round_number_orance_circle)
                    vLine.setBackgroundColor(
                        ContextCompat.getColor(v.context, R.color.Gray)
                    )

                } else if (data.number < currentNumber) {
                    // Done steps swap the number for the check icon and draw the line in black.
                    imageChecked.visibility = View.VISIBLE
                    txtNumber.visibility = View.GONE
                    txtTitle.text = data.wording
                    txtTitle.setTextColor(
                        ContextCompat.getColor(v.context, R.color.black)
                    )
                    vLine.setBackgroundColor(
                        ContextCompat.getColor(v.context, R.color.black)
                    )


                } else {
                    // Upcoming steps show their number and title in grey on the grey round
                    // background.
                    imageChecked.visibility = View.GONE
                    txtNumber.text = data.number.toString()
                    txtTitle.text = data.wording
                    txtTitle.setTextColor(
                        ContextCompat.getColor(v.context, R.color.Gray)
                    )
                    txtNumber.setTextColor(
                        ContextCompat.getColor(v.context, R.color.Gray)
                    )
                    txtNumber.setBackgroundResource(R.drawable.bg_round_number_grey)
                    vLine.setBackgroundColor(
                        ContextCompat.getColor(v.context, R.color.Gray)
                    )
                }

            }
            // Runs after every branch, so step 2 never shows its line, even when it is the current
            // step.
            if (data.number == 2) {
                vLine.visibility = View.GONE
            }
        }

    }
}
