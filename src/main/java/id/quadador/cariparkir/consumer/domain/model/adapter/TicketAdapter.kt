/*
 * Shows a list of parking tickets in a RecyclerView and narrows it by parking name. The adapter
 * displays ticketList directly, and filter() and clear() change that same list, rebuild it from a
 * snapshot, then call notifyDataSetChanged(). onBindViewHolder loads the photo and plate text,
 * then the holder's bind() fills the remaining views and works out a payment or parking countdown
 * from the current clock. Several fields live on the adapter, not the holder, so every holder
 * writes and reads the same countdown values and the check-in flag that a row click hands to the
 * listener.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import de.hdodenhof.circleimageview.CircleImageView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.currencyFormatter

import java.util.Calendar
import java.util.Date

/**
 * ticketList is held by reference, so code outside the adapter that adds to it changes what is
 * shown. The listener may be null here, but bind() dereferences it with !!, so binding needs a
 * non-null one.
 */
class TicketAdapter(val ticketList: MutableList<Ticket>, private val sTicketListener: TicketShowListener?) : RecyclerView.Adapter<TicketAdapter.ViewHolder>() {
        /**
         * Hours, minutes and seconds of the latest countdown. Each bind overwrites them, and all
         * holders share them.
         */
        private var diffSeconds = 0L
        private var diffMinutes = 0L
        private var diffHours = 0L
        /**
         * Set true when a ticket created at check-in is bound. A row click passes it to
         * getTicketDetail and then resets it to false.
         */
        private var isCheckin: Boolean = false

        /**
         * Points at the same list object as ticketList, so getItemCount and binding see every
         * change that filter and clear make, without any reassignment.
         */
        private var mDataSet: List<Ticket>? = ticketList
        /**
         * Once true, bind() stops calling onTicketShow. Nothing in the adapter resets it, clear()
         * included.
         */
        private var alreadyCount: Boolean = false
        /**
         * This is the snapshot filter() rebuilds from: taken at construction, joined on the next
         * filter call by tickets that other code adds to ticketList later, and emptied by clear().
         */
        private var historyParkingCopy = mutableListOf<Ticket>()

        /**
         * Both branches of bind's time logic set it true, so it is always true by the time the
         * listener check reads it.
         */
        private var itemShow :Boolean = false

        init {
                // The snapshot is a separate list that starts with the initial tickets, so
                // clearing ticketList in filter does not lose them.
                historyParkingCopy.addAll(ticketList)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_my_booking_list_new, parent, false)

                return ViewHolder(view)
        }

        override fun getItemCount(): Int {
                // Zero when mDataSet is null, otherwise the current size of the shared list.
                return mDataSet?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // A position outside the list leaves the holder as it was instead of throwing.
                if (mDataSet != null && position >= 0 && position < mDataSet!!.size) {
                        val ticket = mDataSet!![position]
                        // currentItem must be set before any tap, because the click listener reads
                        // it with !!. A holder clicked before it is ever bound would throw.
                        holder.currentItem = ticket

                        // DiskCacheStrategy.ALL keeps both the source image and the resized image
                        // on disk, so recycled rows reload the photo from cache.
                        Glide
                            .with(holder.itemView.context)
                            .load(ticket.image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.itemView.findViewById<CircleImageView>(R.id.ivPhoto))

                        holder.itemView.findViewById<TextView>(R.id.tv_plat).text = ticket.brandType + " | " + ticket.regCode

                        holder.bind(ticket)
                }
        }

        /**
         * Empties the list shown, before a reload from the first page.
         */
        fun clear() {
                // ticketList and mDataSet are the same list, so this empties the screen. Clearing
                // the snapshot too keeps an old page from coming back on the next filter.
                ticketList.clear()
                historyParkingCopy.clear()
                notifyDataSetChanged()
        }

        /**
         * Matches tickets whose parkingName contains the text, ignoring case. An empty text
         * restores the full snapshot. Tickets added to ticketList since the last call join the
         * snapshot, then ticketList is cleared, so the shown list is always rebuilt from the
         * snapshot and never narrowed twice.
         */
        fun filter(text: String) {

                // List minus list keeps the tickets of ticketList that do not equal any ticket in
                // the snapshot, so no ticket is added twice. Example: with snapshot [A, B] and
                // ticketList [B, C], only C is added.
                historyParkingCopy.addAll(ticketList - historyParkingCopy)
                // ticketList must be emptied first, because it is the list on screen and is
                // refilled from the snapshot below.
                ticketList.clear()

                if (text.isEmpty()) {
                        ticketList.addAll(historyParkingCopy!!)
                } else {
                        // Lower-casing both sides gives the case-insensitive match. toLowerCase
                        // uses the default locale.
                        val query = text.toLowerCase()
                        for (parking in historyParkingCopy!!) {
                                // A ticket with a null parkingName throws here, leaving ticketList
                                // only partly rebuilt.
                                if (parking.parkingName!!.toLowerCase().contains(query)) {
                                        ticketList.add(parking)
                                }
                        }
                }
                notifyDataSetChanged()
        }

        /**
         * As an inner class it reads and writes the adapter's countdown fields, isCheckin,
         * itemShow and alreadyCount directly.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                var currentItem: Ticket? = null

                /**
                 * Each view is looked up once per holder. Casting a missing id's null result to a
                 * non-null type throws, so none of these fields is null once the holder exists.
                 */
                var tvBookingTime: TextView? = itemView.findViewById<View>(R.id.tv_jam_rev) as TextView
                private var ticketLayout: RelativeLayout? = itemView.findViewById<View>(R.id.ticket_layout) as RelativeLayout
                var tvTimeArrival: TextView? = itemView.findViewById<View>(R.id.tv_time_arrival) as TextView
                private var tvStatus: TextView? = itemView.findViewById<View>(R.id.tv_status) as TextView
                private var icVehicleType: ImageView? = itemView.findViewById<View>(R.id.ic_vehicle_type) as ImageView
                private var tvParkingArrivalTime: LinearLayout? = itemView.findViewById<View>(R.id.tvParkingArrivalTime) as LinearLayout
                private var tvParkingName: TextView? = itemView.findViewById<View>(R.id.tv_parking_name) as TextView
                var tvAddress: TextView? = itemView.findViewById<View>(R.id.tv_address) as TextView
                private var ivPhoto: ImageView? = itemView.findViewById<View>(R.id.ivPhoto) as ImageView
                private var metodePembayaran: TextView? = itemView.findViewById<View>(R.id.metodePembayaran) as TextView
                var valetPrice: TextView? = itemView.findViewById<View>(R.id.valetPrice) as TextView

                init {
                        itemView.setOnClickListener {
                                // Sends the flag as the adapter holds it at tap time, then resets
                                // it, so a second tap without a rebind sends false.
                                sTicketListener?.getTicketDetail(currentItem!!, isCheckin)
                                isCheckin = false
                        }
                }

                fun bind(data: Ticket) {
                        // Only "C" sets the icon. Any other type keeps whatever image the view
                        // already shows.
                        if (data.vehicleType == "C")
                        {
                                icVehicleType!!.setImageResource(R.drawable.ic_car)
                        }

                        tvAddress!!.text = data.address
                        tvAddress!!.visibility = View.VISIBLE

                        // equals with true ignores case, so "VA" matches as well.
                        if(data.paymentMethod.equals("va", true)) {
                                // A null or zero valetPrice is shown as a formatted zero.
                                val valet_price = if(data.valetPrice != null && data.valetPrice != 0){
                                        currencyFormatter(data.valetPrice!!)
                                }else{
                                        0L.currencyFormatter()
                                }
                                tvStatus?.text = "Virtual Account Sebesar Rp " + valet_price
                        }else{
                                tvStatus?.setText(R.string.on_the_spot)
                        }

                        tvParkingName!!.text = data.parkingName

                        if (data.dateCreated == data.checkIn)
                        {
                                // Ticket created at check-in: count down to the payment expiry
                                itemShow = true
                                tvParkingArrivalTime?.visibility = View.VISIBLE
                                val nowTime = Calendar.getInstance().timeInMillis
                                // A null expired becomes 0, which gives a large negative diff and
                                // the plain waiting text. Example: an expiry 5,025,000 ms ahead is
                                // 5025 s, which gives 45 seconds, 83 % 60 = 23 minutes and 1 hour,
                                // shown as "1 Jam : 23 Menit".
                                var diff = (data.expired ?: 0L) - nowTime
                                diffSeconds = diff / 1000 % 60
                                diffMinutes = diff / (60 * 1000) % 60
                                // The modulo 24 drops whole days, so 25 hours left shows as 1 Jam.
                                diffHours = diff / (60 * 60 * 1000) % 24

                                // The first positive unit picks the format. Once the expiry has
                                // passed, every part is zero or negative and only the plain text
                                // remains.
                                if (diffHours!!.toInt() > 0)
                                {
                                        tvTimeArrival?.text = "Menunggu Pembayaran: $diffHours Jam : $diffMinutes Menit"
                                }
                                else if (diffMinutes!!.toInt() > 0)
                                {
                                        tvTimeArrival?.text = "Menunggu Pembayaran: $diffMinutes Menit : $diffSeconds Detik"
                                }
                                else if (diffSeconds!!.toInt() > 0)
                                {
                                        tvTimeArrival?.text = "Menunggu Pembayaran: $diffSeconds Detik"
                                }
                                else
                                {
                                        tvTimeArrival?.text = "Menunggu Pembayaran"
                                }
                                // The row click reads this to tell the listener the ticket is a
                                // check-in ticket.
                                isCheckin = true
                                tvBookingTime!!.text = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", data.checkIn)
                        } else {
                                // Count down one hour from the check-in time
                                val timeNow = Calendar.getInstance()
                                timeNow.time = Date(data.checkIn)
                                timeNow.add(Calendar.HOUR, 1)
                                // Example: a check-in at 10:00 read at 10:40 leaves 1,200,000 ms,
                                // which is 0 hours and 20 minutes.
                                val diff = timeNow.timeInMillis - Calendar.getInstance().timeInMillis

                                diffSeconds = (diff / 1000) % 60
                                diffMinutes = (diff / (1000 * 60)) % 60
                                diffHours = (diff / (1000 * 60 * 60)) % 24
                                itemShow = true

                                // Only this branch makes ticketLayout visible.
                                ticketLayout!!.visibility = View.VISIBLE
                                tvParkingArrivalTime!!.visibility = View.VISIBLE
                                tvBookingTime!!.text = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", data.checkIn)

                                // A passed window keeps this text; the branches below replace it.
                                tvTimeArrival!!.text = itemView.context.getString(R.string.eticket_expired)
                                // The countdown appears only while payment is "ip" or blank and an
                                // expiry is set. A null expired counts as not set.
                                if ((data.paymentStatus.equals("ip", true)
                                            || data.paymentStatus.equals("", true))
                                    && ((data.expired ?: 0L) != 0L)
                                )
                                {
                                        // This countdown uses the one-hour window from check-in
                                        // and tests expired only for being non-zero. If less than
                                        // one whole minute is left, or the window has passed, the
                                        // expired text set above stays.
                                        if (diffHours!!.toInt() > 0)
                                        {
                                                tvTimeArrival!!.text = "Menunggu Pembayaran: $diffHours Jam, $diffMinutes Menit"
                                        }
                                        else if (diffMinutes!!.toInt() > 0) {
                                                tvTimeArrival!!.text = "Menunggu Pembayaran: $diffMinutes Menit"    
                                        } else if (diffMinutes!!.toInt() in 1..30) {
                                                val color = Html.fromHtml(
                                                    "e-Tiket ini akan " +
                                                            "<font color = #d0021b>kadaluwarsa</font> " +
                                                            "dalam: $diffMinutes Menit"
                                                )
                                                tvTimeArrival!!.text = if (data.paymentMethod.equals("va", true) ||
                                                    data.paymentMethod.equals("cc", true)
                                                ) color else "Menunggu Pembayaran"
                                        }
                                        else if (data.paymentMethod.equals("va", true)) {

                                        } else if (data.paymentMethod.equals("cc", true)) {

                                        }
                                } else if (data.paymentStatus.equals("ip", true)
                                        || data.paymentStatus.equals("", true)) {
                                        // A waiting status with no expiry set shows the plain
                                        // waiting text and no countdown.
                                        tvTimeArrival!!.text = "Menunggu Pembayaran"
                                } else {
                                        // Any other status with more than 30 minutes left shows
                                        // the remaining parking time for va or cc. Example: 45
                                        // minutes left shows "Parkir dalam waktu: 0 Jam, 45
                                        // Menit".
                                        if (diffHours!!.toInt() > 0 || diffMinutes!!.toInt() > 30) {
                                                tvTimeArrival!!.text =
                                                    if (data.paymentMethod.equals("va", true) ||
                                                            data.paymentMethod.equals("cc", true)) {
                                                            "Parkir dalam waktu: " +
                                                                    "$diffHours Jam, " +
                                                                    "$diffMinutes Menit"
                                                        } else {
                                                            "Menunggu Pembayaran"
                                                        }
                                        } else if (diffMinutes!!.toInt() in 1..30) {
                                                // With 1 to 30 minutes left, va and cc tickets get a
                                                // warning in which the font tag draws kadaluwarsa in
                                                // red, and other methods get the waiting text. Under
                                                // one minute left keeps the expired text.
                                                val color = Html.fromHtml(
                                                    "e-Tiket ini akan " +
                                                            "<font color = #d0021b>kadaluwarsa</font> " +
                                                            "dalam: $diffMinutes Menit")

                                                tvTimeArrival!!.text =
                                                    if (data.paymentMethod.equals("va", true) ||
                                                        data.paymentMethod.equals("cc", true))
                                                    color
                                                    else "Menunggu Pembayaran"
                                        } else if (data.paymentMethod.equals("va", true)) {

                                        } else if (data.paymentMethod.equals("cc", true)) {

                                        }
                                }
                        }

                        // setOnClickListener also makes the view clickable, so taps on the expired
                        // text go to this empty handler and do not reach the row's detail
                        // listener.
                        if (tvTimeArrival!!.text == itemView.rootView.context.getString(R.string.eticket_expired)) {
                                tvTimeArrival!!.setOnClickListener {

                                }
                        }

                        // Because itemShow is already true here, the first bind calls
                        // onTicketShow(true) twice, once inside the inner check and once after it.
                        // alreadyCount then stops every later call.
                        if(!alreadyCount){
                                if(itemShow)
                                {
                                        alreadyCount = true
                                        sTicketListener!!.onTicketShow(itemShow)
                                }
                                sTicketListener!!.onTicketShow(itemShow)
                        }
                }
        }

        /**
         * Callbacks out of the adapter. getTicketDetail receives the tapped ticket and the
         * check-in flag, and onTicketShow is told once that a row was bound.
         */
        interface TicketShowListener {
                fun getTicketDetail(currentItem: Ticket, isCheckin: Boolean)

                fun onTicketShow(isShow: Boolean)
        }
}
