/*
 * Lists the user's parking tickets under a search box and sends taps to a ticket view or a booking
 * screen. onBindView logs an analytics event built from the stored profile, reads the token from
 * default shared preferences and asks the presenter for history. The reply arrives in showHistory,
 * which builds the adapter that the search box filters. One adapter callback opens the ticket
 * view; the other fetches parking detail and opens BookingActivity. A launch from a notification
 * adds a check-in/out dialog after loading and changes what back does.
 */
package id.quadador.cariparkir.consumer.modules.parkinghistory

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.CheckInOutDialog
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTransactionAdapterNew
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_history_parking.*

class ParkingHistoryActivity : BaseActivity(), ParkingContract.View, HistoryTransactionAdapterNew.ItemListener {
    // Read from the "isfromnotif" extra in onBindView before the history request starts, so
    // showHistory and onBackPressed see its final value.
    private var isFromNotif = false
    private lateinit var adapter: HistoryTransactionAdapterNew
    private lateinit var rvListLokasi: RecyclerView
    // Built with this activity as its view, so results come back through showHistory,
    // openDetailParking and the loading methods.
    private val parkingPresenter: ParkingContract.Presenter = ParkingPresenter(this,
            ApiHelper.getInstance(this)
    )

    override fun getActivityView(): Int = R.layout.activity_history_parking

    override fun promo2wValidity(promo2wJson: JsonObject) {

    }

    override fun onHistoryClick(ticket: Ticket) {
        val intent = Intent(this, TicketViewActivityNew::class.java)
        intent.putExtra("ticket", Gson().toJson(ticket))
        intent.putExtra("fromHistory", true)
        // A ticket whose creation time differs from its check-in time gets the "ticketbooking"
        // extra; when the two are equal the extra is left out.
        if (ticket.dateCreated != ticket.checkIn) {
            intent.putExtra("ticketbooking", true)
        }
        startActivity(intent)
    }

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        val realm = Realm.getDefaultInstance()!!
        val userProfileRepository = UserProfileRepository(realm)
        val userProfile: UserProfile = userProfileRepository.getUserProfile()
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)

        MoEHelper.getInstance(Application.getInstance()).trackEvent("history_page_started", properties)

        isFromNotif = intent.getBooleanExtra("isfromnotif", false)

        val preference = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        // A missing TOKEN yields the default "", which is still sent, because let only skips a
        // null value.
        val token: String? = preference.getString("TOKEN", "")

        token?.let { parkingPresenter.getTransactionHistory(it) }

        rvListLokasi = findViewById(R.id.rvHistory)

        icBack.setOnClickListener {
            onBackPressed()
        }

        // While the search box has focus the back icon and title are hidden, and both come back
        // when focus leaves.
        search.setOnQueryTextFocusChangeListener { v, f ->
            if (f) {
                icBack.visibility = View.GONE
                tvHeader.visibility = View.GONE
            } else {
                icBack.visibility = View.VISIBLE
                tvHeader.visibility = View.VISIBLE
            }
        }
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // adapter is lateinit and assigned only in showHistory. A query typed before
                // history arrives is ignored.
                if (this@ParkingHistoryActivity::adapter.isInitialized) adapter.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (this@ParkingHistoryActivity::adapter.isInitialized) adapter.filter(newText)
                return true
            }
        })
        val txtSearch = search.findViewById<TextView>(R.id.search_src_text)
        txtSearch.typeface = ResourcesCompat.getFont(this, R.font.poppins_regular)
        txtSearch.textSize = 13f
    }

    override fun showHistory(historyTransaction: List<Ticket>) {
        // The list is copied into a mutable list that the adapter owns and filters. Each call
        // replaces the adapter, so any earlier filter is dropped.
        adapter = HistoryTransactionAdapterNew(historyTransaction.toMutableList(), this)
        rvListLokasi.adapter = adapter
        rvListLokasi.layoutManager = LinearLayoutManager(this)
        dismissLoading()
        // An empty history hides the list and shows the empty-state view, and nothing here
        // switches them back.
        if (historyTransaction.isEmpty()) {
            rvHistory.visibility = View.GONE
            contentNull.visibility = View.VISIBLE
        }

        if (isFromNotif) {
            var regCode = ""
            // Picks the first ticket whose checkOut equals the "checkouttime" extra, which
            // defaults to 0. Example: an extra of 5000 and a ticket with checkOut 5000 give that
            // ticket's regCode; with no match, regCode stays as it was set.
            val ticket = historyTransaction.firstOrNull {
                it.checkOut == intent.getLongExtra("checkouttime", 0)
            }
            if (ticket != null) {
                regCode = ticket.regCode!!
            }
            // The check-in/out dialog appears only when "bookingstatus" is exactly "checkout", and
            // it uses the extra times even when no ticket matched.
            if (intent.getStringExtra("bookingstatus") == "checkout") {
                val show = CheckInOutDialog(
                        this,
                        intent.getLongExtra("checkintime", 0),
                        intent.getLongExtra("checkouttime", 0),
                        regCode)
                show.show()
            }
        }
    }

    override fun showDialogLoading() {
        showLoading()
    }

    override fun dismissDialogLoading() {
        dismissLoading()
    }

    // Loading is shown here. The presenter dismisses it on a failed or non-200 reply, and
    // openDetailParking dismisses it on success.
    override fun onItemClick(ticket: Ticket) {
        showLoading()
        parkingPresenter.getDetailParking(ticket.parkingLocation, ticket)
    }

    override fun openDetailParking(detailPark: ParkDetail, ticket: Ticket) {
        dismissLoading()
        // Copies the fetched detail into the Serializable ParkingDetail that BookingActivity
        // receives. qrcode takes the parking location, and valetPrice is set twice, so the
        // ticket's value is the one sent.
        val detail = ParkingDetail()
        detail.imageList = detailPark.imageList
        detail.name = detailPark.name
        detail.open = detailPark.open
        detail.close = detailPark.close
        detail.valetPrice = detailPark.valetPrice
        detail.maxBookingTime = detailPark.maxBookingTime
        detail.parkingLocation = detailPark.parkingLocation
        detail.qrcode = detailPark.parkingLocation
        detail.valetPrice = ticket.valetPrice
        val intent = Intent(this, BookingActivity::class.java)
        intent.putExtra("detailParking", detail as Serializable)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // After a notification launch, back starts HomeActivity as the root of a new, cleared task
        // instead of finishing normally.
        if (isFromNotif) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }
}
