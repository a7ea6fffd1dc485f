/*
 * Shows a list of strings as rows, each inflated from item_history_nopol with its string placed in
 * the tvNopolHistory text view.
 */
package com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R

/**
 * The list is nullable, but getItemCount and onBindViewHolder both unwrap it with !!, so it must
 * be non-null before the RecyclerView lays out.
 */
class AdapterHistoryPoliceNumber(
    private var listHistoryNopol: ArrayList<String>?,
    private var mContext: Context)
                                :
    RecyclerView.Adapter<AdapterHistoryPoliceNumber.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(R.layout.item_history_nopol, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position ranges from 0 up to the size reported by getItemCount, so the index stays in
        // bounds while the list is not changed without notifying the adapter.
        holder.tvPoliceNumber!!.text = listHistoryNopol!![position]
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var tvPoliceNumber: TextView? = itemView.findViewById<View>(R.id.tvNopolHistory) as TextView
        private var rounderPoliceNumber: ImageView = itemView.findViewById(R.id.rounderNopol)
        private var linePoliceNumber: ImageView = itemView.findViewById(R.id.lineNopol)
        override fun onClick(v: View) {
        }
    }

    override fun getItemCount(): Int {
        return listHistoryNopol!!.size
    }
}
