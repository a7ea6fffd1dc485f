/*
 * Shows parking tickets as cards with a photo, vehicle icon, plate, parking name, check-in time, a
 * status label and a payment label. onCreateViewHolder inflates a card, onBindViewHolder loads the
 * photo, and ViewHolder.bind fills the rest and sets a tap that opens the ticket screen. filter
 * rebuilds the shared list from a snapshot taken at construction and then redraws every row.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import kotlinx.android.synthetic.main.content_my_booking_list_new.view.*

class HistoryTicketAdapter(private val historyParking: MutableList<Ticket>) :
    RecyclerView.Adapter<HistoryTicketAdapter.ViewHolder>() {

    // Snapshot taken once, when the adapter is built. filter refills historyParking only from
    // here, so tickets added to the list later are dropped by the next filter call.
    private val historyParkingCopy: MutableList<Ticket> = ArrayList(historyParking)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val history = historyParking[position]
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so a row
        // scrolled back into view can reuse them.
        Glide.with(holder.itemView.context).load(history.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.itemView.ivPhoto)

        holder.bind(history)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is set on each call because ViewHolders are recycled. A view left untouched
         * would still show the previous ticket's values.
         */
        fun bind(data: Ticket) {
            // This match is case-sensitive. Only exactly "C" gets the car icon; "c", null or
            // anything else gets the motor icon.
            if (data.vehicleType == "C") {
                itemView.icVehicleType.setImageResource(R.drawable.ic_car)
            } else {
                itemView.icVehicleType.setImageResource(R.drawable.ic_motor)
            }

            itemView.tvAddress.apply {
                text = data.address
                visibility = View.VISIBLE
            }
            itemView.tv_plat.text = "${data.brandType} | ${data.regCode}"
            itemView.tvParkingName.text = data.parkingName
            itemView.tvBookingTime!!.text =
                TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", data.checkIn)
            itemView.layoutArrival.setBackgroundResource(R.drawable.bg_rounded_white_stroke_gray_normal)

            // checkOut is compared through boxed equals, which never matches the Int 0
            if (data.paymentStatus!!.equals("s", ignoreCase = true) || data.paymentStatus!!.equals(
                    "cs",
                    ignoreCase = true
                )
            ) {
                // Status "s" or "cs", in any case, shows green success. paymentStatus must be
                // non-null, or the !! throws before any label is chosen.
                itemView.tvTimeArrival.apply {
                    text = "Transaksi Berhasil"
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.greenSuccess
                        )
                    )
                }
            } else if (data.checkOut.equals(0) || data.paymentStatus!!.equals(
                    "f",
                    ignoreCase = true
                ) || data.paymentStatus!!.equals("c", ignoreCase = true)
            ) {
                // Status "f" or "c" shows the red cancelled label.
                itemView.tvTimeArrival.apply {
                    text = "Transaksi Batal"
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.redFailed
                        )
                    )
                }
            } else if (data.checkOut.equals(0) || data.paymentStatus!!.equals(
                    "e",
                    ignoreCase = true
                ) || data.paymentStatus!!.equals("c", ignoreCase = true)
            ) {
                // With checkOut never matching and "c" caught above, only status "e" gets here. It
                // shows the expired label in the sunflower color.
                itemView.tvTimeArrival.apply {
                    text = "Transaksi Kadaluarsa"
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.sunflower
                        )
                    )
                }
            } else {
                // Any other status string falls back to the success label.
                itemView.tvTimeArrival.apply {
                    text = "Transaksi Berhasil"
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.greenSuccess
                        )
                    )
                }
            }

            if (data.paymentMethod.equals("va", ignoreCase = true)) {
                // Null and zero both format as 0; other values are widened to Long, e.g. 15000
                // becomes currencyFormatter(15000L).
                val valetPrice = if(data.valetPrice == null || data.valetPrice == 0){
                    currencyFormatter(0)
                }else{
                    currencyFormatter(data.valetPrice!!.toLong())
                }

                itemView.status.text = "Virtual Account Sebesar Rp $valetPrice"
            } else if (data.paymentMethod.equals("cc", ignoreCase = true)) {
                itemView.status.text = "Credit Card"
            } else if (data.paymentMethod.equals("ovo", ignoreCase = true) || data.paymentMethod.equals(
                    "gopay",
                    ignoreCase = true
                ) || data.paymentMethod.equals("dana", ignoreCase = true)
            ) {
                // The three wallet codes show the raw paymentMethod value, so its stored casing
                // appears in the label.
                itemView.status.text = "Dompet Digital - ${data.paymentMethod}"
            } else if (data.paymentMethod.equals("membership2w", ignoreCase = true)) {
                itemView.status.text = "Motopass"
            } else {
                // Unmatched methods, null included, get the on_the_spot string resource.
                itemView.status.setText(R.string.on_the_spot)
            }

            itemView.setOnClickListener {
                val intent = Intent(it.context, TicketViewActivityNewest::class.java)
                // The whole ticket is sent as Gson JSON under "ticket", and "fromHistory" marks
                // where the screen was opened from.
                intent.putExtra("ticket", Gson().toJson(data))
                intent.putExtra("fromHistory", true)
                // A ticket counts as a booking unless dateCreated is set and equals checkIn, the
                // same test HistoryTransactionAdapter uses for On the Spot.
                if (data.dateCreated == null || data.dateCreated != data.checkIn) {
                    intent.putExtra("ticketbooking", true)
                }
                it.context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_my_booking_list_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = historyParking.size


    // Clears the list the creator passed in and refills it. Empty text restores every ticket.
    // Otherwise a ticket stays when its lower-cased parkingName contains the lower-cased text,
    // e.g. "PLAZA" keeps "Taman Plaza". A null parkingName throws at the !!.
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

}
