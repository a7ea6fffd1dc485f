/*
 * Shows motorcycle parking tickets in a RecyclerView, using one of two row layouts.
 * getItemViewType picks the layout from each ticket's service, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills its views and wires a click that passes the ticket
 * to the listener. The adapter keeps the caller's ArrayList as mValues rather than a copy, so
 * clear and filter also change the caller's list. filter keeps historyParkingCopy as the full list
 * and rebuilds mValues from it.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.adapter_helper.BaseViewHolder

/**
 * mValues is both the source for every position lookup and the list that filter and clear rewrite
 * in place.
 */
class TicketAdapterMotor(
    var context: Context,
    private var mValues: ArrayList<Ticket>,
    private val sTicketListener: TicketShowListener?,
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Full list that filter always reads from; it is filled in init, emptied by clear, and takes
     * in any items found in mValues that it does not hold yet each time filter runs.
     */
    private var historyParkingCopy: MutableList<Ticket> = ArrayList<Ticket>()
    /**
     * Set on every bind and again on click, so each field holds the ticket most recently bound or
     * tapped for its layout, not a particular visible row.
     */
    private lateinit var currentItemMotoPass: Ticket
    private lateinit var currentItemMotoPay: Ticket

    init {
        // Seeds the full list so a filter call made before any later load can still restore every
        // starting item.
        historyParkingCopy.addAll(mValues)
    }

    /** (use viewType to check which ViewHolder to use for items of different types) */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // viewType only ever comes from getItemViewType, which yields the two constants; any other
        // value throws.
        return when (viewType) {
            TYPE_MOTOPAY -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.content_my_booking_list_new_motopay, parent, false)
                MotoPayViewHolder(view)
            }

            TYPE_MOTOPASS -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.content_my_booking_list_new_motopass, parent, false)
                MotoPassViewHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The holder type already matches this item through getItemViewType, so both branches call
        // the same bind on their own layout.
        val currentItem = mValues[position]
        when (holder) {
            is MotoPayViewHolder -> {
                holder.bind(currentItem)
            }
            is MotoPassViewHolder -> {
                (holder).bind(currentItem)
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The comparison is exact and case-sensitive, so any other value, such as "motopay" or
        // null, gets the MotoPass layout.
        return if (mValues[position].service == "MotoPay") TYPE_MOTOPAY else TYPE_MOTOPASS
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class MotoPayViewHolder(itemView: View): BaseViewHolder<Ticket>(itemView) {
        override fun bind(item: Ticket) {
            val tvTimeArrival =
                itemView.findViewById<TextView>(R.id.tvTimeArrival)
            val tvTypeService =
                itemView.findViewById<TextView>(R.id.tvTypeService)
            val tvBookingTime =
                itemView.findViewById<TextView>(R.id.tvBookingTime)
            val tvParkingName =
                itemView.findViewById<TextView>(R.id.tvParkingName)
            val tvPlat =
                itemView.findViewById<TextView>(R.id.tv_plat)
            val tvPaymentMethod =
                itemView.findViewById<TextView>(R.id.status)
            val tvPrice =
                itemView.findViewById<TextView>(R.id.price)
            val ivStatusTicket =
                itemView.findViewById<ImageView>(R.id.icRoundedCheckStatus)
            // Only these three final statuses show the status text and an icon; any other status
            // counts as awaiting payment.
            if (item.status == "Transaksi Kadaluarsa" || item.status == "Transaksi Berhasil" || item.status == "Transaksi Batal") {
                tvTimeArrival.text = "${item.status}"
                ivStatusTicket.visibility = View.VISIBLE
                if (item.status == "Transaksi Kadaluarsa") {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_warning_eticket)
                } else if (item.status == "Transaksi Berhasil") {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_check_eticket)
                } else {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_close_eticket)
                }
            } else {
                // For example, paymentExpired "14:00" shows "Bayar Sebelum 14:00 WIB". GONE must
                // be set here because recycled rows may still show an icon from an earlier
                // final-status ticket.
                tvTimeArrival.text = "Bayar Sebelum ${item.paymentExpired} WIB"
                ivStatusTicket.visibility = View.GONE
            }
            tvTypeService.text = item.service
            tvBookingTime.text = item.orderDate
            tvParkingName.text = item.locationName
            tvPlat.text = "${item.brandName} | ${item.regCode}"
            tvPaymentMethod.text = item.paymentMethod
            tvPrice.text = item.price.toLong().convertToRp()
            currentItemMotoPay = item
            // The lambda captures this bind's item, and rebinding a recycled row replaces the
            // listener. With a null listener, a tap does nothing.
            itemView.setOnClickListener {
                currentItemMotoPay = item
                sTicketListener?.getTicketDetailNew(currentItemMotoPay)
            }

        }
    }

    inner class MotoPassViewHolder(itemView: View): BaseViewHolder<Ticket>(itemView) {
        override fun bind(item: Ticket) {
            val tvTimeArrival =
                itemView.findViewById<TextView>(R.id.tvTimeArrival)
            val tvTypeService =
                itemView.findViewById<TextView>(R.id.tvTypeService)
            val tvBookingTime =
                itemView.findViewById<TextView>(R.id.tvBookingTime)
            val tvPacketName =
                itemView.findViewById<TextView>(R.id.tvPacketName)
            val tvPaymentMethod =
                itemView.findViewById<TextView>(R.id.status)
            val tvPrice =
                itemView.findViewById<TextView>(R.id.price)
            val ivStatusTicket =
                itemView.findViewById<ImageView>(R.id.icRoundedCheckStatus)
            // Same status rules as the MotoPay row; this layout shows the package name instead of
            // location and plate.
            if (item.status == "Transaksi Kadaluarsa" || item.status == "Transaksi Berhasil" || item.status == "Transaksi Batal") {
                tvTimeArrival.text = "${item.status}"
                ivStatusTicket.visibility = View.VISIBLE
                if (item.status == "Transaksi Kadaluarsa") {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_warning_eticket)
                } else if (item.status == "Transaksi Berhasil") {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_check_eticket)
                } else {
                    ivStatusTicket.setImageResource(R.drawable.ic_rounded_close_eticket)
                }
            } else {
                tvTimeArrival.text = "Bayar Sebelum ${item.paymentExpired} WIB"
                ivStatusTicket.visibility = View.GONE
            }
            tvTypeService.text = item.service
            tvBookingTime.text = item.orderDate
            // Rows in this layout show packageName and have no parking-name or plate fields.
            tvPacketName.text = item.packageName
            tvPaymentMethod.text = item.paymentMethod
            tvPrice.text = item.price.toLong().convertToRp()
            currentItemMotoPass = item
            itemView.setOnClickListener {
                currentItemMotoPass = item
                sTicketListener?.getTicketDetailNew(currentItemMotoPass)
            }

        }
    }

    /**
     * Empties the list shown, before a reload from the first page.
     */
    fun clear() {
        // Both lists must be emptied: if only mValues were cleared, the next filter call would
        // bring the old items back from the copy.
        mValues.clear()
        historyParkingCopy.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebuilds mValues from the full list, after first adding to it any items loaded into the
     * caller's list since the last call. Empty text restores the full list; otherwise
     * the match is a case-insensitive substring on parkingName, which must be non-null for every
     * item or the loop throws.
     */
    fun filter(text: String) {
        for (item in mValues) {
            // Matching is by identity (===). A reloaded Ticket that is equal but a separate object
            // is added again. For example, copy [A, B] with mValues [A, C] becomes [A, B, C].
            if (historyParkingCopy.none { it === item }) {
                historyParkingCopy.add(item)
            }
        }
        // mValues is cleared only after the merge, so newly loaded items are saved first.
        mValues.clear()

        if(text.isEmpty()){
            mValues.addAll(historyParkingCopy)
        } else{
            val filterText = text.lowercase()
            for (item in historyParkingCopy){
                // For example, text "Mall" becomes "mall" and matches parkingName "Grand Mall
                // Parkir".
                if(item.parkingName!!.lowercase().contains(filterText)){
                    mValues.add(item)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The parameter is nullable, but both holders always pass the non-null ticket they bound.
     */
    interface TicketShowListener {
        fun getTicketDetailNew(currentItem: Ticket?)
    }

    companion object {
        /**
         * The two values only need to differ from each other; they are used only inside this
         * adapter.
         */
        private const val TYPE_MOTOPAY = 0
        private const val TYPE_MOTOPASS =  1
    }
}
