/*
 * Shows a single-choice list of MembershipAvailable4W entries, each row a title built from the
 * package name and its balance quota, plus a radio image. initData hands the adapter a list, bind
 * draws each row from its active flag, and a row click reports the item to the listener and then
 * makes that item the only active one. The active flags live on the list objects themselves, so
 * selection changes reach whoever passed the list in. clearMembership resets every flag so no row
 * shows as selected.
 */
package com.ixvevio.libext.adapter.membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W

class MembershipAvailable4WAdapter(private val listener: MembershipAvailable4WAdapterListener?) :
    RecyclerView.Adapter<MembershipAvailable4WAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<MembershipAvailable4W> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val activate: ImageView = itemView.findViewById(R.id.activate)

        fun bind(data: MembershipAvailable4W) {
            val dataChanged = "${data.packageName}(tersedia ${data.balanceQuota})"
            title.text = dataChanged
            // The off image is set first so that a recycled row which last showed a selected item
            // is reset before the active check.
            activate.setImageResource(R.drawable.radio_button_off)
            if (data.active) activate.setImageResource(R.drawable.radio_button_on_copy_2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.membership_available_4w_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // Without a listener a click does nothing, not even a selection change; the listener
            // gets the item before the flags change, so it still sees the earlier selection.
            if (listener != null) {
                listener.onClickMembershipAvailable4WAdapter(mDataSet[position])
                setInitiateClick(position)
            }
        }
    }

    /**
     * Clears every flag and then sets only the clicked one, so at most one row is active: clicking
     * index 2 of four items leaves only item 2 true, and the full refresh redraws every radio
     * image.
     */
    private fun setInitiateClick(position: Int) {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    fun clearMembership() {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        notifyDataSetChanged()
    }

    fun initData(membership: ArrayList<MembershipAvailable4W>) {
        // The list is kept by reference, so the flag changes made here alter the caller's objects.
        mDataSet = membership
        notifyDataSetChanged()
    }

    interface MembershipAvailable4WAdapterListener {
        fun onClickMembershipAvailable4WAdapter(membership: MembershipAvailable4W)
    }
}
