/*
 * Lists ListLocation4W entries in a RecyclerView, showing each entry's name, status icon and text,
 * first image, opening hours and distance. Taps on locations whose status is open are forwarded to
 * an ItemListener. Each row is bound from the list passed to the constructor, and the listener is
 * fixed at construction.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.ListLocation4W

import java.text.DecimalFormat

class LocationList4WToUseAdapter(listLocation4w: ArrayList<ListLocation4W>, private var mListener: ItemListener?, private var mContext: Context) : RecyclerView.Adapter<LocationList4WToUseAdapter.ViewHolder>() {

    private var locationList: ArrayList<ListLocation4W> = ArrayList()
    /**
     * Construction throws NullPointerException when mListener is null, so callers must pass a
     * listener.
     */
    private var itemListener: ItemListener = mListener!!

    init {
        this.locationList = listLocation4w
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationList4WToUseAdapter.ViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(R.layout.content_list_location_to_use_4w, parent, false)
        return ViewHolder(contactView)
    }

    override fun getItemCount(): Int {
        return locationList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.title?.setText(locationList[position].name)

        // The status is compared ignoring case: "Tutup" picks the inactive clock icon, and every
        // other value picks the active one.
        if (locationList[position].status.equals("Tutup", true)) {
            viewHolder.timeClock?.setImageResource(R.drawable.schedule_24_px)
        } else {
            viewHolder.timeClock?.setImageResource(R.drawable.ic_clock_active)
        }
        viewHolder.status?.setText(locationList[position].status + " ")

        // Only the first image is loaded. With an empty list, the image view is cleared.
        if (locationList[position].imageList.isNotEmpty()) {
            Glide.with(viewHolder.imageLocation!!.context)
                .load(locationList[position].imageList[0])
                .into(viewHolder.imageLocation!!)
        } else {
            // Clearing matters because rows are recycled: without it, a location with no images
            // would keep showing the picture from an earlier row.
            Glide.with(viewHolder.imageLocation!!.context).clear(viewHolder.imageLocation!!)
        }

        // Open "08:00" and close "17:00" show as "08:00 - 17:00 WIB".
        viewHolder.operationTime?.setText("${locationList[position].open} - ${locationList[position].close} WIB")

        val df = DecimalFormat("0.0")
        viewHolder.distanceLocation?.setText(df.format(locationList[position].distance.toDouble()) + " km")

        viewHolder.itemView.setOnClickListener {
            if (itemListener != null) {
                // Only rows whose status equals "Buka", ignoring case, report a tap; rows with any
                // other status, including "Tutup", ignore it.
                if (locationList[position].status.equals("Buka", true)) {
                    itemListener?.onItemClick(locationList[position])
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each cast throws if the row layout lacks the id.
         */
        var title: TextView? = itemView.findViewById(R.id.tvTitle) as TextView
        var timeClock: ImageView? = itemView.findViewById(R.id.ivClock) as ImageView
        var imageLocation: ImageView? = itemView.findViewById(R.id.ivImageLocation) as ImageView
        var status: TextView? = itemView.findViewById(R.id.tvStatus) as TextView
        var operationTime: TextView? = itemView.findViewById(R.id.tvOperationTime) as TextView
        var distanceLocation: TextView? = itemView.findViewById(R.id.tvDistance) as TextView
    }

    interface ItemListener {
        fun onItemClick(item: ListLocation4W)
    }
}
