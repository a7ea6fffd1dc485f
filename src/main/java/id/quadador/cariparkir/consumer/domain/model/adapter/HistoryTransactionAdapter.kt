/*
 * Lists past parking transactions with parking name, order id and an On the Spot or Booking label,
 * vehicle icon, a check-in to check-out span with its duration, and a colored status.
 * onBindViewHolder formats the epoch-millisecond times through getCheckIn, getCheckOut and
 * getDiffTime and passes taps to ItemListener. filter narrows the shared list by parking name
 * against a snapshot taken at construction, as HistoryTicketAdapter.filter does.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.text.Html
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
import java.util.TimeZone

/**
 * HistoryTransactionAdapter, class adapter untuk tampilan history parking.
 */
class HistoryTransactionAdapter(private val historyParking: MutableList<Ticket>,private val mListener:ItemListener?) :
    RecyclerView.Adapter<HistoryTransactionAdapter.ViewHolder>()  {

    /**
     * Taken once at construction; filter refills historyParking only from this.
     */
    private val historyParkingCopy: MutableList<Ticket> = ArrayList(historyParking)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.parkingName!!.text = historyParking[position].parkingName
        // A non-null dateCreated equal to checkIn marks an on-the-spot ticket, which hides the
        // reorder button. INVISIBLE keeps its space, so the row layout does not shift.
        if (historyParking[position].dateCreated != null && historyParking[position].dateCreated == historyParking[position].checkIn) {
            holder.codeParking!!.text =
                "Order id: ${historyParking[position].orderId} | On the Spot"
            holder.pesanSekarang!!.visibility = View.INVISIBLE
        } else {
            holder.codeParking!!.text =
                "Order id: ${historyParking[position].orderId} | Booking"
            holder.pesanSekarang!!.visibility = View.VISIBLE
        }
        // Case-insensitive here, so "c" or "C" gets the car icon and anything else, null included,
        // gets the other icon.
        if(historyParking[position].vehicleType.equals("c",ignoreCase = true)){
            holder.imageVehicle!!.setBackgroundResource(R.drawable.ic_car)
        }else{
            holder.imageVehicle!!.setBackgroundResource(R.drawable.ic_vespa)
        }
        val checkIn = getCheckIn(historyParking[position].checkIn)
        val checkOut = getCheckOut(historyParking[position].checkOut)
        // Example: check-in 09:15 and check-out 11:45 on the same day give "... 09:15 - 11:45 (2
        // jam 30 menit)". Check-out shows only the clock time, so a stay past midnight shows no
        // second date.
        val diffTime = getDiffTime(historyParking[position].checkIn, historyParking[position].checkOut)
        holder.infoTime!!.text = "${checkIn} - ${checkOut} ($diffTime)"

        // Both handlers capture position at bind time and dereference mListener with !!. A tap
        // therefore throws if no listener was given.
        holder.pesanSekarang!!.setOnClickListener {
            mListener!!.onItemClick(historyParking[position])
        }
        holder.layoutHistory!!.setOnClickListener {
            mListener!!.onHistoryClick(historyParking[position])
        }
        // cancel is checked before reject, and reject is read only when cancel is false, so it
        // must then be non-null. Cancelled and rejected rows replace the span with the check-in
        // alone.
        if(historyParking[position].cancel){
            holder.itemView.findViewById<TextView>(R.id.infoTime).text = checkIn
            holder.itemView.findViewById<TextView>(R.id.statusTrans).text = Html.fromHtml("<font color=#ec2256>Transaksi dibatalkan</font>")
        }else if(historyParking[position].reject!!){
            holder.itemView.findViewById<TextView>(R.id.infoTime).text = checkIn
            holder.itemView.findViewById<TextView>(R.id.statusTrans).text = Html.fromHtml("<font color=#ec2256>Transaksi ditolak</font>")
        }else{
            holder.itemView.findViewById<TextView>(R.id.infoTime).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.statusTrans).text = Html.fromHtml("<font color=#00d564>Transaksi berhasil</font>")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_history_parking_rv, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return historyParking.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each `as` cast throws if the layout lacks that id, so element_history_parking_rv must
         * contain all of these views.
         */
        var parkingName: TextView?
        var codeParking: TextView?
        var infoTime: TextView?
        var pesanSekarang: RelativeLayout?
        var imageVehicle:ImageView?
        private var tvPesanParkirLagi :TextView?
        var layoutHistory:RelativeLayout?
        var statusTrans:TextView?
        var view: View?

        init {
            parkingName = itemView.findViewById<View>(R.id.parkingName) as TextView
            codeParking = itemView.findViewById<View>(R.id.code) as TextView
            infoTime = itemView.findViewById<View>(R.id.infoTime) as TextView
            pesanSekarang = itemView.findViewById<View>(R.id.pesanSekarang) as RelativeLayout
            imageVehicle = itemView.findViewById<View>(R.id.ivVehicle) as ImageView
            tvPesanParkirLagi = itemView.findViewById<View>(R.id.tvPesanParkir) as TextView
            layoutHistory = itemView.findViewById<View>(R.id.layoutHistory) as RelativeLayout
            statusTrans = itemView.findViewById<View>(R.id.status_trans) as TextView
            view = itemView
        }
    }

    /**
     * time is epoch milliseconds, which the Timestamp-to-Date step keeps unchanged. No Locale is
     * given, so month names follow the default locale, and times follow the default zone.
     */
    private fun getCheckIn(time: Long): String {
        val stamp = Timestamp(time)
        val date = Date(stamp.time)
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy HH:mm")
        simpleDateFormat.timeZone = TimeZone.getDefault()
        return simpleDateFormat.format(date)
    }

    private fun getCheckOut(time: Long): String {
        val stamp = Timestamp(time)
        val date = Date(stamp.time)
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        simpleDateFormat.timeZone = TimeZone.getDefault()
        return simpleDateFormat.format(date)
    }

    /**
     * Integer division truncates: 9,000,000 ms is 150 minutes, giving 2 jam and 150 % 60 = 30
     * menit. Hours are not capped at 24. An end before start gives negative parts, e.g. -90
     * minutes gives -1 jam -30 menit.
     */
    private fun getDiffTime(start: Long, end: Long): String? {
        val stamp = Timestamp(start)
        val date = Date(stamp.time)

        val stempEnd = Timestamp(end)
        val dateEnd = Date(stempEnd.time)

        val diffTime = dateEnd.time - date.time

        val diffJam = diffTime / 1000 / 60 / 60

        val diffMenit = (diffTime / 1000 / 60) % 60

        return "$diffJam jam $diffMenit menit"
    }

    fun filter(text: String) {
        historyParking.clear()
        if (text.isEmpty()) {
            historyParking.addAll(historyParkingCopy)
        } else {
            val filterText =
                text.lowercase()

            for (detail in historyParkingCopy) {
                if (detail.parkingName!!.lowercase()
                        .contains(filterText)
                ) {
                    historyParking.add(detail)
                }
            }
        }
        notifyDataSetChanged()
    }
    /**
     * onItemClick comes from the pesanSekarang button, visible only on booking rows;
     * onHistoryClick comes from the whole layoutHistory area.
     */
    interface ItemListener{
        fun onItemClick(ticket: Ticket)
        fun onHistoryClick(ticket: Ticket)

    }
}
