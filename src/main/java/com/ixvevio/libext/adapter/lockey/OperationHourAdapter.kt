/*
 * Shows a fixed seven-row weekly schedule, Monday first, using Indonesian day names, and marks
 * which days are open and which row is today. Each row's day is looked up in openDay to choose
 * between the shared openTime string and the fixed text "Tutup"; an "ALLDAY" marker anywhere in
 * openDay counts every row as open. getDayNow maps the device calendar's English weekday to the
 * same Indonesian names, and that row gets black text and a green circle. Every other row gets
 * back the colours and circle its holder captured from the layout when it was created.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R

import java.util.Calendar
import java.util.Locale

/**
 * openDay is checked with exact, case-sensitive contains against the names in operationalDay, so a
 * lowercase "senin" would not mark Monday open. openTime is one string shown for every open day.
 */
class OperationHourAdapter(
    private val openDay: List<String>,
    private val openTime: String
) : RecyclerView.Adapter<OperationHourAdapter.ViewHolder>() {
    /**
     * Row order and count come from this list, and getItemCount returns its size, so there are
     * seven rows: Senin at position 0 through Minggu at position 6.
     */
    private val operationalDay = ArrayList<String>()

    init {
        operationalDay.add("Senin")
        operationalDay.add("Selasa")
        operationalDay.add("Rabu")
        operationalDay.add("Kamis")
        operationalDay.add("Jumat")
        operationalDay.add("Sabtu")
        operationalDay.add("Minggu")
    }

    // Maps the current weekday to its Indonesian name, or "" if it is not recognised
    private fun getDayNow(): String {
        // The English locale is fixed so the comparisons below work in any device language. On a
        // Wednesday the name is "Wednesday", which matches case-insensitively and returns "Rabu".
        val day = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)
        return if (day.equals("MONDAY", ignoreCase = true)) {
            "Senin"
        } else if (day.equals("TUESDAY", ignoreCase = true)){
            "Selasa"
        } else if (day.equals("WEDNESDAY", ignoreCase = true)) {
            "Rabu"
        } else if (day.equals("THURSDAY", ignoreCase = true)) {
            "Kamis"
        } else if (day.equals("FRIDAY", ignoreCase = true)) {
            "Jumat"
        } else if (day.equals("SATURDAY", ignoreCase = true)) {
            "Sabtu"
        } else if (day.equals("SUNDAY", ignoreCase = true)) {
            "Minggu"
        } else {
            ""
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.element_operation_hour, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return operationalDay.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // getDayNow runs on every bind, so rows rebound after midnight pick up the new day.
        val dayNow = getDayNow()
        val item = operationalDay[position]


        // Example: openDay = ["Senin", "Sabtu"] shows openTime on rows 0 and 5 and "Tutup" on the
        // other five.
        if (openDay.contains(item) || openDay.contains("ALLDAY")) {
            if (item.equals("senin", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Senin"
            } else if (item.equals("selasa", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Selasa"
            } else if (item.equals("rabu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Rabu"
            } else if (item.equals("kamis", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Kamis"
            } else if (item.equals("jumat", ignoreCase = true)) {
                // Jumat is the only label that differs from its list entry, because it is shown
                // with an apostrophe. The other days are written back unchanged.
                viewHolder.dayTextView.text = "Jum'at"
            } else if (item.equals("sabtu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Sabtu"
            } else if (item.equals("minggu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Minggu"
            }
            viewHolder.openTime.text = openTime
        } else {
            if (item.equals("senin", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Senin"
            } else if (item.equals("selasa", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Selasa"
            } else if (item.equals("rabu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Rabu"
            } else if (item.equals("kamis", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Kamis"
            } else if (item.equals("jumat", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Jum'at"
            } else if (item.equals("sabtu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Sabtu"
            } else if (item.equals("minggu", ignoreCase = true)) {
                viewHolder.dayTextView.text = "Minggu"

            }
            viewHolder.openTime.text = "Tutup"

        }

        // If getDayNow returns "", no row matches, and every row takes the defaults.
        if (item.equals(dayNow, ignoreCase = true)) {
            viewHolder.dayTextView.setTextColor(viewHolder.itemView.resources.getColor(R.color.Black))
            viewHolder.openTime.setTextColor(viewHolder.itemView.resources.getColor(R.color.Black))
            viewHolder.circleImageView.setImageResource(R.drawable.bg_green_circle)
        } else {
            // Holders are recycled, so restoring the captured defaults stops a holder that showed
            // today's black text and green circle from carrying them onto another day's row.
            viewHolder.dayTextView.setTextColor(viewHolder.defaultDayColors)
            viewHolder.openTime.setTextColor(viewHolder.defaultOpenTimeColors)
            viewHolder.circleImageView.setImageDrawable(viewHolder.defaultCircle)
        }


        viewHolder.currentItem = item

        // Only the last row, position 6, hides the strippedLine image. INVISIBLE keeps the row's
        // layout space.
        if (position == itemCount - 1) {
            viewHolder.strippedImageView.visibility = View.INVISIBLE
        }


    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var currentItem: String? = null
        var circleImageView: ImageView = itemView.findViewById(R.id.circle)
        var strippedImageView: ImageView = itemView.findViewById(R.id.strippedLine)
        var dayTextView: TextView = itemView.findViewById(R.id.day)
        var openTime: TextView = itemView.findViewById(R.id.openTime)
        /**
         * These are read once when the holder is created, before any bind changes the views, so
         * they hold the layout's own colours and drawable.
         */
        val defaultDayColors = dayTextView.textColors
        val defaultOpenTimeColors = openTime.textColors
        val defaultCircle = circleImageView.drawable
    }
}
