/*
 * Shows a list of parking tickets in a RecyclerView, with one of three row layouts chosen by each
 * ticket's service value. getItemViewType maps the service to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes mValues[position] to that holder's
 * bind. A tap on a row goes to the optional TicketShowListener. On a lockey row, a location link
 * opens a full-screen dialog that pages through the ticket's images. filter() rebuilds mValues
 * from historyParkingCopy by parking name, and clear() empties both lists.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.adapter_helper.BaseViewHolder

import java.util.Locale

/**
 * mValues is the caller's own ArrayList reference, so clear() and filter() also change the list
 * the caller holds.
 */
class TicketAdapterMobil(var context: Context, private var mValues: ArrayList<Ticket>, private val sTicketListener: TicketShowListener?) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * These are the only values getItemViewType returns, and onCreateViewHolder branches on them.
     */
    companion object {
        private const val TYPE_MOBIPAY = 0
        private const val TYPE_MOBIPASS = 1
        private const val TYPE_LOCKEY = 2
    }

    /**
     * Each of these is set when a row of its type is bound and set again in that row's click
     * handler. They are lateinit, but they are read only inside click handlers, after bind has set
     * them.
     */
    private lateinit var currentItemMobiPass: Ticket
    private lateinit var currentItemMobiPay: Ticket
    private lateinit var currentItemLockey: Ticket

    private lateinit var imgFilterTicket: ImageView
    /**
     * Both pager fields are replaced on every showLockeyFloorPlan call and keep only the latest
     * dialog's pager.
     */
    private var viewPager: ViewPager? = null
    private var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    /**
     * Holds every ticket given at construction and is the source that filter() reads from. Tickets
     * added to mValues afterwards are taken into it by the next filter() call.
     */
    private lateinit var historyParkingCopy: MutableList<Ticket>

    /**
     * Copies the starting tickets, so that filter("") can restore the full list after a narrower
     * search.
     */
    init {
        historyParkingCopy = arrayListOf()
        historyParkingCopy.addAll(mValues)
    }

    inner class MobiPayViewHolder(itemView: View) : BaseViewHolder<Ticket>(itemView) {
        override fun bind(item: Ticket) {
            val tvStatusMobiPay = itemView.findViewById(R.id.tvTimeArrival) as TextView
            val tvTypeService = itemView.findViewById(R.id.tvTypeService) as TextView
            val tvOrderDateMobiPay = itemView.findViewById(R.id.tvBookingTime) as TextView
            val tvParkingNameMobiPay = itemView.findViewById(R.id.tvParkingName) as TextView
            val tvNumberPlateMobiPay = itemView.findViewById(R.id.tv_plat) as TextView
            val tvPaymentMethodMobiPay = itemView.findViewById(R.id.status) as TextView
            val tvPriceMobiPay = itemView.findViewById(R.id.price) as TextView
            val tvDurationMobiPay = itemView.findViewById(R.id.tvDuration) as TextView
            val icRoundedCheckStatus = itemView.findViewById(R.id.icRoundedCheckStatus) as ImageView

            // Only these three final statuses show the status text and an icon: warning for
            // expired, check for success, close for cancelled. Any other status, such as a pending
            // one, shows the payment deadline instead and hides the icon.
            if (item.status == "Transaksi Kadaluarsa" || item.status == "Transaksi Berhasil" || item.status == "Transaksi Batal") {
                tvStatusMobiPay.text = item.status
                icRoundedCheckStatus.visibility = View.VISIBLE
                if (item.status == "Transaksi Kadaluarsa") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_warning_eticket)
                } else if (item.status == "Transaksi Berhasil") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_check_eticket)
                } else {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_close_eticket)
                }
            } else {
                // paymentExpired is printed as given, followed by the fixed "WIB" label; for
                // example, "14:30" shows as "Bayar Sebelum 14:30 WIB".
                tvStatusMobiPay.text = "Bayar Sebelum ${item.paymentExpired} WIB"
                icRoundedCheckStatus.visibility = View.GONE
            }
            tvTypeService.text = item.service
            tvOrderDateMobiPay.text = item.orderDate
            tvParkingNameMobiPay.text = item.locationName
            tvNumberPlateMobiPay.text = "${item.brandName} | ${item.regCode}"
            tvPaymentMethodMobiPay.text = item.paymentMethod
            tvPriceMobiPay.text = convertToRp(item.price.toLong())
            tvDurationMobiPay.text = "${item.usage} Jam"

            // Because rows are recycled, this field ends up holding the ticket bound most
            // recently, which may not be the row the user taps. The click handler therefore sets
            // it again from the captured item.
            currentItemMobiPay = item
            // The listener is replaced on each bind, so a recycled view always reports the ticket
            // it currently shows.
            itemView.setOnClickListener {
                currentItemMobiPay = item
                sTicketListener?.getTicketDetailNewMobil(currentItemMobiPay)
            }
        }
    }

    /**
     * Uses the same status rules as MobiPay rows, but shows the package name instead of the
     * location, plate and duration.
     */
    inner class MobiPassViewHolder(itemView: View) : BaseViewHolder<Ticket>(itemView) {
        override fun bind(item: Ticket) {
            val tvStatusMobiPass = itemView.findViewById(R.id.tvTimeArrival) as TextView
            val tvTypeService = itemView.findViewById(R.id.tvTypeService) as TextView
            val tvOrderDateMobiPass = itemView.findViewById(R.id.tvBookingTime) as TextView
            val tvPackageMobiPass = itemView.findViewById(R.id.tvPacketName) as TextView
            val tvPaymentMethodMobiPass = itemView.findViewById(R.id.status) as TextView
            val tvPriceMobiPass = itemView.findViewById(R.id.price) as TextView
            val icRoundedCheckStatus = itemView.findViewById(R.id.icRoundedCheckStatus) as ImageView

            if (item.status == "Transaksi Kadaluarsa" || item.status == "Transaksi Berhasil" || item.status == "Transaksi Batal") {
                tvStatusMobiPass.text = item.status
                icRoundedCheckStatus.visibility = View.VISIBLE
                if (item.status == "Transaksi Kadaluarsa") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_warning_eticket)
                } else if (item.status == "Transaksi Berhasil") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_check_eticket)
                } else {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_close_eticket)
                }
            } else {
                tvStatusMobiPass.text = "Bayar Sebelum ${item.paymentExpired} WIB"
                icRoundedCheckStatus.visibility = View.GONE
            }
            tvTypeService.text = item.service
            tvOrderDateMobiPass.text = item.orderDate
            tvPackageMobiPass.text = item.packageName
            tvPaymentMethodMobiPass.text = item.paymentMethod
            tvPriceMobiPass.text = convertToRp(item.price.toLong())

            currentItemMobiPass = item
            itemView.setOnClickListener {
                currentItemMobiPass = item
                sTicketListener?.getTicketDetailNewMobil(currentItemMobiPass)
            }
        }
    }

    inner class LockeyViewHolder(itemView: View) : BaseViewHolder<Ticket>(itemView) {
        override fun bind(item: Ticket) {
            val tvStatusLockey = itemView.findViewById(R.id.tvTimeArrival) as TextView
            val tvTypeService = itemView.findViewById(R.id.tvTypeService) as TextView
            val tvOrderDateLockey = itemView.findViewById(R.id.tvBookingTime) as TextView
            val tvOrderIdLockey = itemView.findViewById(R.id.tvOrderId) as TextView
            val tvParkingNameLockey = itemView.findViewById(R.id.tvParkingName) as TextView
            val tvParkingPositionLockey = itemView.findViewById(R.id.tvParkingPosition) as TextView
            val tvPaymentMethodLockey = itemView.findViewById(R.id.status) as TextView
            val tvPriceLockey = itemView.findViewById(R.id.price) as TextView
            val tvTypeLockey = itemView.findViewById(R.id.tvTypeLockey) as TextView
            val tvDateLockey = itemView.findViewById(R.id.tvTimeLockey) as TextView
            val tvLihatLokasi = itemView.findViewById(R.id.tvLihatLokasi) as TextView
            val tvBukaLockey = itemView.findViewById(R.id.tvBukaLockey) as TextView
            val icRoundedCheckStatus = itemView.findViewById(R.id.icRoundedCheckStatus) as ImageView
            val lyBukaLockey = itemView.findViewById(R.id.lyBukaLockey) as LinearLayout

            // For lockey rows the cancelled status is matched as "Transaksi Dibatalkan". A ticket
            // with "Transaksi Batal" falls into the else branch and is shown as its plain status
            // text.
            if (item.status == "Transaksi Kadaluarsa" || item.status == "Transaksi Berhasil" || item.status == "Transaksi Dibatalkan") {
                tvStatusLockey.text = item.status
                icRoundedCheckStatus.visibility = View.VISIBLE
                if (item.status == "Transaksi Kadaluarsa") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_warning_eticket)
                } else if (item.status == "Transaksi Berhasil") {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_check_eticket)
                } else {
                    icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_close_eticket)
                }
            } else {
                // A ticket still awaiting payment shows the deadline and the "Pesan" label. Any
                // other non-final status shows its own text and the "Buka" label.
                if (item.status == "Menunggu Pembayaran") {
                    tvStatusLockey.text = "Bayar Sebelum ${item.paymentExpired} WIB"
                    tvBukaLockey.text = "Pesan LOCKEY Pukul "
                } else {
                    tvStatusLockey.text = item.status
                    tvBukaLockey.text = "Buka LOCKEY Pukul "
                }
                icRoundedCheckStatus.visibility = View.GONE
            }

            // The time-window row shows only when both start and end are non-empty; if either is
            // "", the row is hidden.
            if (item.start != "" && item.end != "") {
                lyBukaLockey.visibility = View.VISIBLE
            } else {
                lyBukaLockey.visibility = View.GONE
            }

            tvTypeService.text = item.service
            tvOrderDateLockey.text = item.orderDate
            tvOrderIdLockey.text = item.orderId
            tvParkingNameLockey.text = item.locationName
            tvPaymentMethodLockey.text = item.paymentMethod
            tvPriceLockey.text = convertToRp(item.price.toLong())
            tvTypeLockey.text = item.lockeyPosition
            // For example, a start of "08:00" and an end of "10:00" display as "08:00 - 10:00".
            tvDateLockey.text = "${item.start} - ${item.end}"

            currentItemLockey = item
            // The location link has its own click listener, so tapping it opens the floor plan
            // instead of the row's detail callback.
            tvLihatLokasi.setOnClickListener {
                showLockeyFloorPlan(item)
            }

            itemView.setOnClickListener {
                currentItemLockey = item
                sTicketListener?.getTicketDetailNewMobil(currentItemLockey)
            }
        }
    }

    /**
     * Builds a new full-screen AlertDialog around a ViewPager that pages through item.imgLockeys.
     * The close image dismisses the dialog. Every call creates a fresh dialog and adapter.
     */
    private fun showLockeyFloorPlan(item: Ticket) {
        val aDialog: Dialog

        val aDialogBuilder = AlertDialog.Builder(context, R.style.ThemeDialogFullScreenNoBorder)
        // The view is inflated with no parent because the dialog supplies its own container
        // through setView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_zoom_image, null)
        val imgClose = view.findViewById(R.id.imgClose) as ImageView
        viewPager = view.findViewById(R.id.viewPager) as ViewPager

        myCustomPagerAdapter = MyCustomPagerAdapter(context, item.imgLockeys)
        viewPager?.adapter = myCustomPagerAdapter

        aDialogBuilder.setView(view)
        aDialog = aDialogBuilder.create()
        aDialog.show()

        // The size is set after show(), once the dialog's window exists, so the dialog fills the
        // whole screen.
        aDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        imgClose.setOnClickListener {
            aDialog.dismiss()
        }
    }

    /**
     * This single callback serves all three row types, and each one passes the ticket that was
     * tapped.
     */
    interface TicketShowListener {
        fun getTicketDetailNewMobil(currentItem: Ticket)
    }

    /**
     * The else branch is never reached from this adapter, because getItemViewType maps every
     * service value to one of the three types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_MOBIPAY -> {
                val v = LayoutInflater.from(context).inflate(R.layout.content_my_booking_list_new_mobipay, parent, false)
                MobiPayViewHolder(v)
            }

            TYPE_MOBIPASS -> {
                val v = LayoutInflater.from(context).inflate(R.layout.content_my_booking_list_new_mobipass, parent, false)
                MobiPassViewHolder(v)
            }

            TYPE_LOCKEY -> {
                val v = LayoutInflater.from(context).inflate(R.layout.content_my_booking_list_new_lockey, parent, false)
                LockeyViewHolder(v)
            }

            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    /**
     * bind cannot be called with a Ticket on a BaseViewHolder<*>, so each branch smart-casts the
     * holder to its concrete class first.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = mValues[position]
        when (holder) {
            is MobiPayViewHolder -> holder.bind(item)
            is MobiPassViewHolder -> holder.bind(item)
            is LockeyViewHolder -> holder.bind(item)
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    override fun getItemViewType(position: Int): Int {
        // Matching is exact. "MobiPay" maps to 0 and "MobiPass" maps to 1. Every other value,
        // including a different letter case such as "mobipay", maps to the lockey layout.
        return when (mValues[position].service) {
            "MobiPay" -> TYPE_MOBIPAY
            "MobiPass" -> TYPE_MOBIPASS
            else -> TYPE_LOCKEY
        }
    }

    /**
     * Empties the list shown, before a reload from the first page.
     */
    fun clear() {
        // The backup copy is cleared as well; otherwise a later filter() would bring the old
        // tickets back.
        mValues.clear()
        historyParkingCopy.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the shown list from the backup copy. Empty text restores every ticket; any other
     * text keeps the tickets whose parkingName contains it, ignoring case.
     */
    fun filter(text: String) {
        // Tickets added to mValues since the last call are merged first. This must happen before
        // mValues is cleared, or they would be lost. Matching uses identity (===), so an equal but
        // separate Ticket object is added too. For example, a copy of [A, B] with mValues [A, B,
        // C] becomes [A, B, C].
        for (item in mValues) {
            if (historyParkingCopy.none { it === item }) historyParkingCopy.add(item)
        }
        mValues.clear()
        if (text.isEmpty()) {
            mValues.addAll(historyParkingCopy)
        } else {
            // Both sides are lowercased with the same default locale. For example, "MALL" matches
            // a parking name of "Grand Mall".
            val filterPattern = text.lowercase(Locale.getDefault())
            for (item in historyParkingCopy) {
                // The match uses parkingName, while the rows display locationName. With non-empty
                // text, a ticket whose parkingName is null throws here.
                if (item.parkingName!!.lowercase(Locale.getDefault()).contains(filterPattern)) {
                    mValues.add(item)
                }
            }
        }
        // The whole list is redrawn, because the filtered list can differ from the old one at any
        // position.
        notifyDataSetChanged()
    }
}
