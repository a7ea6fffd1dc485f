/*
 * Displays ListLocation4W entries in a RecyclerView, with one inflated row per entry. Each row
 * shows the entry's name, opening hours and address. The adapter reads straight from the list it
 * was given, so the item count is always that list's current size.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.ListLocation4W

class LocationList4WAdapter(listLocation4w: ArrayList<ListLocation4W>) : RecyclerView.Adapter<LocationList4WAdapter.ViewHolder>() {

    private var locationList: ArrayList<ListLocation4W> = ArrayList()

    init {
        // Keeps a reference to the caller's list rather than a copy, so changes to that list
        // appear once the adapter is notified.
        this.locationList = listLocation4w
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationList4WAdapter.ViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(R.layout.content_list_location_4w, parent, false)
        return ViewHolder(contactView)

    }

    override fun getItemCount(): Int {
        return locationList.size
    }

    override fun onBindViewHolder(viewHolder: LocationList4WAdapter.ViewHolder, position: Int) {
        viewHolder.title?.setText(locationList[position].name)
        viewHolder.let {
            // With open "08:00" and close "17:00", this reads "Jam operasional pukul 08:00 -
            // 17:00".
            it.operationTime?.setText("Jam operasional pukul ${locationList[position].open} - ${locationList[position].close}")
        }

        viewHolder.addressLocation?.setText(locationList[position].address)
        viewHolder.itemView.setOnClickListener {

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each cast throws if the inflated layout lacks the id, so once constructed these fields
         * hold views.
         */
        var title: TextView? = itemView.findViewById(R.id.tvTitle) as TextView
        var operationTime: TextView? = itemView.findViewById(R.id.tvOperationTime) as TextView
        var addressLocation: TextView? = itemView.findViewById(R.id.tvAddressLocation) as TextView
    }

    interface ItemListener {
        fun onItemClick(item: ListLocation4W)
    }

}
