/*
 * Lists vehicles in a RecyclerView. Each row shows the brand and registration code, a car or
 * motorcycle icon chosen by vehicle type, and a clear button. Tapping clear reports the row's
 * current adapter position to the ItemListener, and the adapter never modifies vehicleList itself.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList

open class MyVehicleAddInfoAdapter(
    private var vehicleList: ArrayList<ConsumerVehicleList>,
    protected val mListener: ItemListener?
) : RecyclerView.Adapter<MyVehicleAddInfoAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Copied from mListener with !! at construction, so a null listener fails as soon as the
     * adapter is created rather than on the first tap.
     */
    private var itemListener: ItemListener = mListener!!


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_myvehicle_addinfo, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return vehicleList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.kendaraanTv!!.text =
            vehicleList[position].brandName + ", " + vehicleList[position].regCode

        // The match ignores case, so "Mobil" or "MOBIL" also gets the car icon; any other type
        // gets the motor icon.
        if (vehicleList[position].vehicleType.equals("mobil", true)) {
            holder.kendaraanIv!!.setImageResource(R.drawable.ic_car_new)
        } else {
            holder.kendaraanIv!!.setImageResource(R.drawable.ic_motor_new)
        }

        holder.clearButton!!.setOnClickListener {
            // This reports the holder's current adapter position, so removals without
            // rebinding still give the right index.
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to an item, for example while it is
            // being removed, so the tap is dropped.
            if (currentPosition != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(currentPosition)
            }
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var kendaraanTv: TextView? = itemView.findViewById<View>(R.id.kendaraan) as TextView
        var kendaraanIv: ImageView? = itemView.findViewById<View>(R.id.icon) as ImageView
        var clearButton: ImageView? = itemView.findViewById<View>(R.id.clear) as ImageView
        var currentItem: ConsumerVehicleList? = null

    }

    interface ItemListener {
        fun onItemClick(position: Int)
    }

    override fun onClick(v: View?) {

    }
}
