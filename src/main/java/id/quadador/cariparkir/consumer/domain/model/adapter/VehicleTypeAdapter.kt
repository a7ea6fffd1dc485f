/*
 * Shows vehicle-type strings in a RecyclerView with at most one checkmarked row and lets the
 * caller narrow the list by search text. vehicleType is the list actually displayed, and filter
 * clears and refills that same list object, so the caller's list changes with it. vehicleTypeCopy
 * keeps the full list from construction so filtering can restore it. vVehicleType supplies a
 * second label, looked up by an item's index in that full list. A click moves the selection,
 * refreshes the previously checked row and passes the chosen string to the listener.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R

class VehicleTypeAdapter(private var vehicleType: MutableList<String>, private var vVehicleType: List<String>, private var mListener: ItemListener?): RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder>() {
    /**
     * Snapshot taken once in init; later edits to the caller's list made outside filter never
     * reach it.
     */
    private val vehicleTypeCopy: MutableList<String> = ArrayList()
    /**
     * Index into the current, possibly filtered, vehicleType; -1 means nothing is checked.
     */
    private var selectedPosition = -1
    private var currentPosition = -1
    private var itemListener: ItemListener?

    init {
        vehicleTypeCopy.addAll(vehicleType)
        // Construction throws a NullPointerException when the listener is null.
        itemListener = mListener!!
    }

    interface ItemListener {
        fun onItemClick(item: String)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var vecType: TextView? = itemView.findViewById(R.id.tvType) as TextView
        var vecVType: TextView? = itemView.findViewById(R.id.tvVtype) as TextView
        var imgType: ImageView? = itemView.findViewById(R.id.ivCheck) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_vehicle_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return vehicleType.size
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.vecType!!.text = vehicleType[position]
        // An empty vVehicleType skips the label entirely; a non-empty one is indexed by the item's
        // place in the unfiltered list, so it must be at least as long as that list.
        if (vVehicleType.isNotEmpty()) {
            // Maps a filtered row back to the full list: with copy [A, B, C] filtered to [C],
            // position 0 gives labelIndex 2. It falls back to position only when the item is not
            // in the copy.
            val labelIndex = vehicleTypeCopy.indexOf(vehicleType[position]).takeIf { it >= 0 } ?: position
            if (vVehicleType[labelIndex] == "Motor Besar") {
                holder.vecVType!!.text = "Motor Besar"
            } else {
                holder.vecVType!!.text = ""
            }
        }

        // Rows are rebound from selectedPosition, so recycled holders don't keep another row's
        // checkmark.
        if (position == selectedPosition) {
            holder.imgType?.setImageResource(R.drawable.check_yellow)
        } else {
            holder.imgType?.setImageResource(R.color.white)
        }

        holder.itemView.setOnClickListener{
            currentPosition = holder.layoutPosition
            val previousPosition = selectedPosition
            // Clicking the already checked row does nothing, so a selection can be moved but never
            // cleared by tapping.
            if (selectedPosition != currentPosition) {
                selectedPosition = holder.layoutPosition
                notifyItemChanged(previousPosition)

                // The clicked row is updated directly instead of being rebound.
                holder.imgType?.setImageResource(R.drawable.check_yellow)

                // Uses the position captured when this row was bound, not the layoutPosition read
                // above.
                itemListener?.onItemClick(vehicleType[position])
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filter(text: String) {
        // Remembers the selected string before the list is cleared, so its new index can be found
        // afterwards.
        val selectedItem = vehicleType.getOrNull(selectedPosition)
        vehicleType.clear()
        if (text.isEmpty()) {
            vehicleType.addAll(vehicleTypeCopy)
        } else {
            // Matching is case-insensitive substring: "mo" keeps "Motor Besar".
            val txt = text.lowercase()
            for (item in vehicleTypeCopy) {
                if (item.lowercase().contains(txt)) {
                    vehicleType.add(item)
                }
            }
        }
        // selectedPosition follows the selected item to its new index, or -1 if it is filtered out.
        selectedPosition = if (selectedItem == null) -1 else vehicleType.indexOf(selectedItem)
        notifyDataSetChanged()
    }

}
