/*
 * Binds each locationDetail in the given list to one row of the shared location item layout,
 * setting name, opening hours and address. The adapter keeps a reference to the caller's list
 * rather than a copy, so positions index straight into that list.
 */
package com.ixvevio.libext.activity.membership.membership2W.location_list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.ListLocation4W
import com.ixvevio.libext.model.response.membership.locationDetail

class LocationList2WAdapter(listLocation2w: ArrayList<locationDetail>) : RecyclerView.Adapter<LocationList2WAdapter.ViewHolder>() {

    private var locationList : ArrayList<locationDetail> = ArrayList()

    init {
        this.locationList = listLocation2w
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Rows reuse the 4W location item layout; the view id lookups in ViewHolder expect that
        // layout's views.
        val view = inflater.inflate(R.layout.content_list_location_4w, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows, and onBindViewHolder is then never called.
        return locationList.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.title?.text = locationList[position].name
        // With operationalTime "08.00 - 17.00" the row reads "Jam operasional pukul 08.00 -
        // 17.00".
        viewHolder.operationTime?.text = "Jam operasional pukul ${locationList[position].operationalTime}"
        viewHolder.addressLocation?.text = locationList[position].adress

        viewHolder.itemView.setOnClickListener {
        }
    }

    /**
     * Views are looked up once per holder; if the inflated layout lacks any of these ids, casting
     * the null result to TextView throws when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById<View>(R.id.tvTitle) as TextView
        var operationTime: TextView? = itemView.findViewById<View>(R.id.tvOperationTime) as TextView
        var addressLocation: TextView? = itemView.findViewById<View>(R.id.tvAddressLocation) as TextView
    }

    interface ItemListener {
        fun onItemClick(item: ListLocation4W)
    }

}
