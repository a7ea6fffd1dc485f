/*
 * Renders a selectable list of ServiceMembership tiles, each showing a name, an image resource and
 * a background that marks the active tile. Clicking a tile, or calling setActivePositionService
 * from outside, makes that tile the only active one and refreshes the whole list. Here the flag is
 * updated before the listener is told, so the listener sees the clicked service already active.
 * initData keeps the given list itself, so the flags set here change the caller's objects.
 */
package com.ixvevio.libext.adapter.membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.ServiceMembership

class ServiceMembershipAdapter(private val listener: ServiceMembershipAdapterListener?) :
    RecyclerView.Adapter<ServiceMembershipAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<ServiceMembership> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dataServices: TextView = itemView.findViewById(R.id.dataService)
        private val lytBase: LinearLayout = itemView.findViewById(R.id.lytBase)
        private val img: ImageView = itemView.findViewById(R.id.img)

        fun bind(data: ServiceMembership) {
            // Both branches assign a background, so a recycled tile never keeps the previous
            // item's look.
            if (data.active) lytBase.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_active_service_membership)
            else lytBase.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_non_active_service_membership)
            dataServices.text = data.name
            // data.img is treated as a drawable resource id.
            img.setImageResource(data.img)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.services_membership_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // With a null listener the click neither changes the selection nor reports anything.
            if (listener != null) {
                setActivePositionService(position)
                listener.onClickServiceMembership(mDataSet[position])
            }
        }
    }

    /**
     * Position must be between 0 and size minus 1, or the list access throws
     * IndexOutOfBoundsException after all flags were already cleared; e.g. position 1 of three
     * items leaves flags false, true, false.
     */
    fun setActivePositionService(position: Int) {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    fun initData(services: ArrayList<ServiceMembership>) {
        mDataSet = services
        notifyDataSetChanged()
    }

    interface ServiceMembershipAdapterListener {
        fun onClickServiceMembership(service: ServiceMembership)
    }
}
