/*
 * Shows a searchable list of parking tickets. Each row gets the parking name, order id, a vehicle
 * icon and plate, the check-in time and a payment status icon, and a tap on the row hands its
 * Ticket to the ItemListener. Rows are drawn from the constructor's list, while filter searches a
 * snapshot taken in init, rebuilds the shown list from it and redraws every row.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HistoryTransactionAdapterNew(
    private var historyParking: MutableList<Ticket>,
    private val mListener: ItemListener?
) :
    RecyclerView.Adapter<HistoryTransactionAdapterNew.ViewHolder>() {

    /**
     * Snapshot of the tickets at construction. Filter reads only this, so tickets added to
     * historyParking afterwards are never found by a search.
     */
    private var historyParkingCopy : MutableList<Ticket> = arrayListOf()

    init {
        historyParkingCopy.addAll(historyParking)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         holder.parkingName!!.text = historyParking[position].parkingName
         holder.codeParking!!.text = "Order id: ${historyParking[position].orderId} | On the Spot"
        // A vehicle type of "c", in any case, picks the car icon; every other value falls to the
        // other vehicle drawable.
        if(historyParking[position].vehicleType.equals("c", true))
          holder.imageVehicle!!.setImageResource(R.drawable.ic_car_new)
        else
          holder.imageVehicle!!.setImageResource(R.drawable.ic_vespa_new)

        holder.vehicleNumber?.text = "${historyParking[position].brandType} | ${historyParking[position].regCode}"

        val currDate = getCheckIn(historyParking[position].checkIn)
        holder.infoTime?.text = currDate

        // Status "C" gets the failed icon; any other status gets the checklist and forces the time
        // text visible.
        if(historyParking[position].paymentStatus == "C") {
            holder.itemView.findViewById<TextView>(R.id.infoTime).text = currDate
            holder.statusTrans!!.setImageResource(R.drawable.ic_failed)
        }else {
            holder.itemView.findViewById<TextView>(R.id.infoTime).visibility = View.VISIBLE
            holder.statusTrans!!.setImageResource(R.drawable.ic_checklist)
        }

        holder.layoutHistory?.setOnClickListener{ mListener?.onHistoryClick(historyParking[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.element_history_parking_rv_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = historyParking.size

    /**
     * Treats time as epoch milliseconds and renders the day, full month name, year and 24-hour
     * clock in the device's default locale and time zone.
     */
    private fun getCheckIn(time: Long): String {
        val tm = Timestamp(time)
        val date = Date(tm.time)
        val formatDate = SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault())
        formatDate.timeZone = TimeZone.getDefault()
        return formatDate.format(date)
    }

    /**
     * Every view is taken with a non-null cast, so the row layout must contain each of these ids
     * or holder creation fails.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parkingName: TextView? = itemView.findViewById<View>(R.id.ticketName) as TextView
        var codeParking: TextView? = itemView.findViewById<View>(R.id.code) as TextView
        var infoTime: TextView? = itemView.findViewById<View>(R.id.infoTime) as TextView
        var imageVehicle: ImageView? = itemView.findViewById<View>(R.id.ivVehicle) as ImageView
        var statusTrans: ImageView? = itemView.findViewById<View>(R.id.statusTrans) as ImageView
        var view: View = itemView
        var layoutHistory: RelativeLayout? = itemView.findViewById<View>(R.id.layoutHistory) as RelativeLayout

        var vehicleNumber: TextView? = itemView.findViewById<View>(R.id.vehicleNumber) as TextView
    }


    /**
     * Empty text restores every snapshot item. Any other text keeps items whose parkingName
     * contains it, ignoring case, so "mall" keeps "City Mall". The list cleared here is the same
     * object the caller passed in, so the caller's list changes too.
     */
    fun filter(text: String) {
        historyParking.clear()
        when {
            text.isEmpty() -> {
                historyParking.addAll(historyParkingCopy)
            }
            else -> {
                val filterPattern = text.toLowerCase()
                for(item in historyParkingCopy) {
                    if(item.parkingName!!.toLowerCase().contains(filterPattern)) {
                        historyParking.add(item)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }


    interface ItemListener {
        fun onItemClick(ticket: Ticket)
        fun onHistoryClick(ticket: Ticket)
    }

}
