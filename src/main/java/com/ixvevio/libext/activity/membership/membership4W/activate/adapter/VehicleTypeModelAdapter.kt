/*
 * Lists vehicle models, showing each brand_type with its id, lets one be checked, and narrows the
 * list by brand_type through filter. The passed list is the visible one and is rebuilt in place
 * from vehicleTypeCopy, which holds the full list taken at construction. A tap moves the check,
 * redraws the previously checked row and passes the model's brand_type and id as strings to
 * ItemListener. filter then moves the check to the same object's new index.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelVehicleBrandList

class VehicleTypeModelAdapter(
    private var vehicleType: ArrayList<ModelVehicleBrandList>,
    private var mListener: ItemListener? = null
) : RecyclerView.Adapter<VehicleTypeModelAdapter.ViewHolder>() {

    /**
     * Snapshot of the constructor's list; filter always starts from it.
     */
    private var vehicleTypeCopy = ArrayList<ModelVehicleBrandList>()
    private var idModel = ""
    /**
     * -1 means no model is checked.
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


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var vecType: TextView? = itemView.findViewById<View>(R.id.tvTypeModel) as TextView
        var vecType2: TextView? = itemView.findViewById<View>(R.id.tvTypeModelCode) as TextView
        var imgType: ImageView? = itemView.findViewById<View>(R.id.ivCheckModel) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.content_vehicle_type_model, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return vehicleType.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.vecType!!.text = vehicleType[position].brand_type
        holder.vecType2!!.text = vehicleType[position].id

        // filter moves selectedPosition to the selected model's new index, or -1 when it is filtered out.
        if (position == selectedPosition) {
            holder.imgType?.setImageResource(R.drawable.check_yellow)
        } else {
            holder.imgType?.setImageResource(R.color.white)
        }

        holder.itemView.setOnClickListener {
            currentPosition = holder.layoutPosition
            // Only a change of selection redraws or notifies; a second tap on the checked row does
            // nothing.
            if (selectedPosition != currentPosition) {
                val i = selectedPosition
                selectedPosition = currentPosition
                notifyItemChanged(i)
                holder.imgType?.setImageResource(R.drawable.check_yellow)
                // toString on a null brand_type or id yields the text "null" rather than throwing.
                itemListener?.onItemClickType(vehicleType[position].brand_type.toString(),vehicleType[position].id.toString())
            }
        }

        idModel = vehicleType[position].id.toString()
    }

    interface ItemListener {
        fun onItemClickType(item: String, id: String)

    }

    /**
     * With models "Alpha" and "Beta" and Beta checked at 1, filter("bet") leaves [Beta] and moves
     * the check to 0, while filter("alp") leaves [Alpha] and sets -1. With non-empty text, every
     * item's brand_type must be non-null or the !! below throws.
     */
    fun filter(text: String) {
        val selected = vehicleType.getOrNull(selectedPosition)
        vehicleType.clear()
        if (text.length == 0) {
            vehicleType.addAll(vehicleTypeCopy)
        } else {
            val filterPattern = text.toLowerCase()
            for (pr in vehicleTypeCopy) {
                if (pr.brand_type!!.toLowerCase().contains(filterPattern)) {
                    vehicleType.add(pr)
                }
            }

        }
        // Identity comparison keeps the check on the very object that was selected even when two
        // models compare equal.
        selectedPosition = if (selected != null) vehicleType.indexOfFirst { it === selected } else -1
        notifyDataSetChanged()
    }
}
