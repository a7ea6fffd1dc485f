/*
 * Lists vehicle type names with at most one checked row and narrows them through filter. The list
 * passed in is the visible list, and filter clears and refills it in place, while vehicleTypeCopy
 * keeps the full list taken at construction. A tap moves the check, redraws the old row and gives
 * ItemListener the type name, and filter remaps the check onto the new list.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R

class VehicleTypeAdapter(
    private var vehicleType: MutableList<String>,
    private var mListener: ItemListener? = null
) :
    RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder>()  {

    /**
     * Filled once in init, so filter always rebuilds from the constructor's contents.
     */
    private var vehicleTypeCopy = mutableListOf<String>()
    /**
     * -1 means nothing is checked, since no row has that position.
     */
    private var selectedPosition: Int = -1
    private var currentPosition: Int = -1

    init {
        vehicleTypeCopy.addAll(vehicleType)
    }

    /**
     * May be null when no listener is passed, matching the null default.
     */
    private var itemListener: ItemListener? = mListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.content_vehicle_type, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return vehicleType.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.vecType!!.text = vehicleType[position]

        // selectedPosition is an index into the current filtered list; filter moves it to the
        // selected item's new index.
        if (position == selectedPosition) {
            holder.imgType?.setImageResource(R.drawable.check_yellow)
        } else {
            // Setting a color resource as the image clears the check mark.
            holder.imgType?.setImageResource(R.color.white)
        }

        holder.itemView.setOnClickListener {
            currentPosition = holder.layoutPosition
            // Tapping the checked row again neither redraws nor calls the listener.
            if (selectedPosition != currentPosition) {
                val i = selectedPosition
                selectedPosition = currentPosition
                notifyItemChanged(i)
                holder.imgType?.setImageResource(R.drawable.check_yellow)
                itemListener?.onItemClick(vehicleType[position])
            }
        }
    }

    interface ItemListener {
        fun onItemClick(item: String)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var vecType: TextView? = itemView.findViewById<View>(R.id.tvType) as TextView
        var imgType: ImageView? = itemView.findViewById<View>(R.id.ivCheck) as ImageView
    }

    /**
     * With ["Sedan", "SUV", "MPV"] and "SUV" checked at 1, filter("u") keeps ["SUV"] and moves the
     * check to 0, and filter("e") keeps ["Sedan"] and sets -1. Empty text restores all three, and
     * matching is a lowercase substring test.
     */
    fun filter(text: String) {
        val selectedItem = vehicleType.getOrNull(selectedPosition)
        vehicleType.clear()
        if (text.length == 0) {
            vehicleType.addAll(vehicleTypeCopy)
        } else {
            val filterPattern = text.toLowerCase()
            for (pr in vehicleTypeCopy) {
                if (pr.toLowerCase().contains(filterPattern)) {
                    vehicleType.add(pr)
                }
            }

        }
        // indexOf matches by equality, so with duplicate names the check lands on the first one.
        selectedPosition = if (selectedItem == null) -1 else vehicleType.indexOf(selectedItem)
        notifyDataSetChanged()
    }
}
