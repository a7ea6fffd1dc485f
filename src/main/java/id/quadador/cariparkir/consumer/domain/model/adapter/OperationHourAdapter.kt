/*
 * Shows a fixed list of seven rows, Monday (Senin) to Sunday (Minggu), with each day's opening
 * hours or "Tutup" when it is closed. The row order comes from operationalDay, so a row's position
 * is its day. onBindViewHolder checks each row against openDay to choose the text, then getDayNow
 * picks the row for today, which gets black text and a green circle. The connector line is hidden
 * on the last row only.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import java.util.Calendar
import java.util.Locale

class OperationHourAdapter(private var openDay: List<String>, private var openTime: String) : RecyclerView.Adapter<OperationHourAdapter.ViewHolder>() {


    /**
     * Holds the day names in display order, with index 0 = Senin and index 6 = Minggu.
     * getItemCount and onBindViewHolder both use it, so there are always seven rows.
     */
    private var operationalDay: ArrayList<String> = ArrayList()

    init {
        operationalDay.add("Senin")
        operationalDay.add("Selasa")
        operationalDay.add("Rabu")
        operationalDay.add("Kamis")
        operationalDay.add("Jumat")
        operationalDay.add("Sabtu")
        operationalDay.add("Minggu")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.element_operation_hour, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return operationalDay.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dayNow = getDayNow()

        // contains is case-sensitive, so openDay entries must match these names exactly; "ALLDAY"
        // opens every row. Example: openDay ["Sabtu", "Minggu"] shows openTime at positions 5 and
        // 6 and "Tutup" at positions 0 to 4.
        if (openDay.contains(operationalDay[position]) || openDay.contains("ALLDAY")) {
            // Each label repeats the stored name, except Jumat, which is shown as "Jum'at".
            if (operationalDay[position].equals("senin", true)) {
                holder.dayTextView?.text = "Senin"
            } else if (operationalDay[position].equals("selasa", true)) {
                holder.dayTextView?.text = "Selasa"
            } else if (operationalDay[position].equals("rabu", true)) {
                holder.dayTextView?.text = "Rabu"
            } else if (operationalDay[position].equals("kamis", true)) {
                holder.dayTextView?.text = "Kamis"
            } else if (operationalDay[position].equals("jumat", true)) {
                holder.dayTextView?.text = "Jum'at"
            } else if (operationalDay[position].equals("sabtu", true)) {
                holder.dayTextView?.text = "Sabtu"
            } else if (operationalDay[position].equals("minggu", true)) {
                holder.dayTextView?.text = "Minggu"
            }
            holder.openTime?.text = openTime
        } else {
            if (this.operationalDay[position].equals("senin", true)) {
                holder.dayTextView?.text = "Senin"
            } else if (operationalDay[position].equals("selasa", true)) {
                holder.dayTextView?.text = "Selasa"
            } else if (operationalDay[position].equals("rabu", true)) {
                holder.dayTextView?.text = "Rabu"
            } else if (operationalDay[position].equals("kamis", true)) {
                holder.dayTextView?.text = "Kamis"
            } else if (operationalDay[position].equals("jumat", true)) {
                holder.dayTextView?.text = "Jum'at"
            } else if (operationalDay[position].equals("sabtu", true)) {
                holder.dayTextView?.text = "Sabtu"
            } else if (operationalDay[position].equals("minggu", true)) {
                holder.dayTextView?.text = "Minggu"
            }
            // Closed days show "Tutup" instead of the shared openTime string.
            holder.openTime?.text = "Tutup"
        }

        // getDayNow returns the stored spelling, such as "Jumat", not the displayed "Jum'at", so
        // this comparison lines up with operationalDay. An empty result matches no row, and then
        // no row is highlighted.
        if (operationalDay[position].equals(dayNow, true)) {
            holder.dayTextView?.setTextColor(holder.itemView.resources.getColor(R.color.Black))
            holder.openTime?.setTextColor(holder.itemView.resources.getColor(R.color.Black))
            holder.circleImageView?.setImageResource(R.drawable.bg_green_circle)
        }

        holder.currentItem = operationalDay[position]

        // With seven rows, only position 6 (Minggu) hides the stripped line below it.
        if (position == itemCount - 1) {
            holder.strippedImageView?.visibility = View.INVISIBLE
        }

    }

    // Maps today's English weekday name to its Indonesian name
    private fun getDayNow(): String {
        // Reads the current weekday from the device clock and default time zone. The English long
        // name, such as "Friday", is compared ignoring case, so Friday gives "Jumat", which is row
        // 4.
        val formatter = Calendar.getInstance()
        val dayOfTheWeek = formatter.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)

        return if (dayOfTheWeek.equals("MONDAY", true)) {
            "Senin"
        } else if (dayOfTheWeek.equals("TUESDAY", true)) {
            "Selasa"
        } else if (dayOfTheWeek.equals("WEDNESDAY", true)) {
            "Rabu"
        } else if (dayOfTheWeek.equals("THURSDAY", true)) {
            "Kamis"
        } else if (dayOfTheWeek.equals("FRIDAY", true)) {
            "Jumat"
        } else if (dayOfTheWeek.equals("SATURDAY", true)) {
            "Sabtu"
        } else if (dayOfTheWeek.equals("SUNDAY", true)) {
            "Minggu"
        } else {
            ""
        }
    }

    /**
     * Looks up the row's views once, when the row is inflated, and reuses them on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentItem: String? = null
        var dayTextView: TextView? = null
        var circleImageView: ImageView? = null
        var strippedImageView: ImageView? = null
        var openTime: TextView? = null

        init {
            circleImageView = itemView.findViewById(R.id.circle)
            strippedImageView = itemView.findViewById(R.id.strippedLine)
            dayTextView = itemView.findViewById(R.id.day)
            openTime = itemView.findViewById(R.id.openTime)
        }
    }

}
