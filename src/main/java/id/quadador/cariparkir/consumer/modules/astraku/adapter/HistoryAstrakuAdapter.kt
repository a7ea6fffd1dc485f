/*
 * Shows point-earning history entries in a RecyclerView, one row per entry with issuer, signed
 * value and reformatted time. The adapter keeps the list it was given by reference, so the owner
 * changes that list in place and calls notifyDataSetChanged to redraw.
 */
package id.quadador.cariparkir.consumer.modules.astraku.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.HistoryEarnAstraku
import id.quadador.cariparkir.consumer.utils.TimeHelper

class HistoryAstrakuAdapter(private val history: ArrayList<HistoryEarnAstraku>) :
    RecyclerView.Adapter<HistoryAstrakuAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return history.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_history_astraku,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textView17).text = history[position].issuer
        // The value is only prefixed with a plus sign, so a value of 150 displays as +150.
        holder.itemView.findViewById<TextView>(R.id.tv_point).text = """+${history[position].value}"""
        // The input pattern treats Z as a literal character, so 2021-03-04T05:06:07.000Z is
        // rewritten as 2021-03-04 05:06:07 by TimeHelper.
        val dateFormated = TimeHelper.getDateFormated(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd HH:mm:ss",
            history[position].time
        )
        holder.itemView.findViewById<TextView>(R.id.date).text = dateFormated
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
