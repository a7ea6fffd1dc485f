/*
 * Shows the user's parking tickets in a RecyclerView, loading them through a HomePresenter and
 * filling the list from the presenter's callbacks. onCreateView builds the presenter.
 * onViewCreated shows loading, wires pull-to-refresh and search, then requests data. The presenter
 * answers through onRetrieveBookingList or showHistory, which install a TicketAdapter or
 * HistoryTicketAdapter and switch between the list and the empty-state view. The loading indicator
 * belongs to a TicketShowLoading host passed to newInstance, and the fragment also drives a
 * one-time tutorial overlay in the host activity whenever it is un-hidden.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoWs
import id.quadador.cariparkir.consumer.R
import com.ixvevio.libext.model.param.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import id.quadador.cariparkir.consumer.network.ApiHelper
import kotlinx.android.synthetic.main.fragment_ticket.*

class TicketFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    HomeActivity.IOnBackPressed {
    // Assigned in onCreateView, so every request and callback path depends on the view having been
    // created first.
    private lateinit var presenter: HomePresenter
    // Picks the data source and adapter: true requests getTicketList and filters TicketAdapter,
    // false requests getTransactionHistory and filters HistoryTicketAdapter.
    private var isBerlangsung = true
    // Starts as an empty list, so setupAdapter run before any response shows the empty-state view.
    private var myBookingTicket: List<Ticket> = arrayListOf()
    // Both adapters are lateinit and only created when a response arrives, which is why the search
    // listeners check isInitialized before filtering.
    private lateinit var adapterTicket : TicketAdapter
    private lateinit var adapterHistory: HistoryTicketAdapter
    // Set by newInstance rather than stored in the arguments Bundle, so a fragment built through
    // the no-arg constructor leaves it uninitialized; showLoading, dismissLoading and
    // onRetrieveBookingList guard against that.
    lateinit var ticketShowLoading: TicketShowLoading
    companion object{
        /**
         * The Bundle stays empty; the loading callback only lives in the field.
         */
        fun newInstance(ticketShowLoading: TicketShowLoading): TicketFragment {
            val fragment = TicketFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.ticketShowLoading = ticketShowLoading
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter gets the application context for ApiHelper and keeps this fragment as its
        // view for the result callbacks.
        presenter = HomePresenter(this,ApiHelper.getInstance(requireActivity().applicationContext))
        return inflater.inflate(R.layout.fragment_ticket, container, false)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading shown here is cleared by onRetrieveBookingList or showHistory.
        showLoading()
        // A pull refetches the current mode's list, and the refresh indicator is cleared right
        // after the request is issued rather than in the result callbacks.
        pullToRefresh!!.setOnRefreshListener {
            getBookingTicketList()
            pullToRefresh!!.isRefreshing = false
        }
        initSearch()
        getBookingTicketList()
    }

    // Results come back through onRetrieveBookingList or showHistory. Afterwards the search view
    // is left expanded but loses focus, which runs the focus listener from initSearch: with an
    // empty query the header becomes visible again.
    private fun getBookingTicketList() {
        if(isBerlangsung){
            presenter.getTicketList()
        }else
            presenter.getTransactionHistory()
        search.isFocusable = false
        search.isIconified = false
        search.clearFocus()
    }

    // Each call builds a new TicketAdapter over a fresh mutable copy of myBookingTicket, so
    // filtering inside the adapter works on its own list rather than the stored one.
    private fun setupAdapter() {
        checkIsEmpty(myBookingTicket)
        // Skipped when the fragment has no activity, e.g. a response arriving after it was
        // detached.
        if(activity != null){
            adapterTicket =
                TicketAdapter(
                    myBookingTicket.toMutableList(),
                    this
                )
            adapterTicket.notifyDataSetChanged()
            // The synthetic view lookup yields null once the view is gone, so the adapter and
            // layout manager are only attached while the view exists.
            if(this.viewRecycle != null){
                viewRecycle.adapter = adapterTicket
                viewRecycle.layoutManager = LinearLayoutManager(activity)
                adapterTicket.notifyDataSetChanged()
                viewRecycle.isNestedScrollingEnabled = false
            }
        }
    }

    // Empty list: notExist is shown and the RecyclerView hidden. Non-empty list: the reverse.
    // progress_bar is hidden in both cases. Nothing changes when notExist is null, i.e. when there
    // is no view.
    private fun checkIsEmpty( checkList: List<Ticket>){
        if (checkList.isEmpty()) {
            if (this.notExist != null) {
                notExist.visibility = View.VISIBLE
                viewRecycle.visibility = View.GONE
                progress_bar.visibility = View.GONE
            }
        } else {
            if (this.notExist != null) {
                notExist.visibility = View.GONE
                viewRecycle.visibility = View.VISIBLE
                progress_bar.visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
        // Forwards to the host and does nothing when no host callback was set.
        if(this::ticketShowLoading.isInitialized) ticketShowLoading.ticketShowLoading()
    }

    override fun dismissLoading() {
        if(this::ticketShowLoading.isInitialized) ticketShowLoading.ticketDismissLoading()
    }

    // Ongoing-ticket result: stores the list and rebuilds the adapter, which also sets the empty
    // state.
    override fun onRetrieveBookingList(value: ArrayList<Ticket>) {
        if(this::ticketShowLoading.isInitialized) ticketShowLoading.ticketDismissLoading()
        this.myBookingTicket = value
        setupAdapter()
    }

    // Opens TicketViewActivityNew with the ticket serialized by Gson under "ticket" and the
    // isCheckin flag under "ischeckin". "notPaid" is added only when paymentStatus equals "ip"
    // ignoring case, so "IP" counts too.
    override fun getTicketDetail(currentItem: Ticket, isCheckin: Boolean) {
        val intent = Intent(context, TicketViewActivityNew::class.java)
        intent.putExtra("ticket", Gson().toJson(currentItem))
        intent.putExtra("ischeckin", isCheckin)
        if(currentItem.paymentStatus.equals("ip", true))
            intent.putExtra("notPaid", true)
        startActivity(intent)
    }

    // History result: replaces the RecyclerView's adapter, sets the empty state from the history
    // list, then dismisses loading.
    override fun showHistory(historyTransaction: List<Ticket>) {
        adapterHistory = HistoryTicketAdapter(historyTransaction.toMutableList())
        viewRecycle.adapter = adapterHistory
        checkIsEmpty(historyTransaction)
        dismissLoading()
    }

    override fun successTicketWaiting(value: ListTicketWaiting) {
        TODO("Not yet implemented")
    }
    override fun successTicketActive(value: ListTicketActive) {
        TODO("Not yet implemented")
    }
    override fun failedTicketWaiting(message: String) {
        TODO("Not yet implemented")
    }
    override fun failedTicketActive(message: String) {
        TODO("Not yet implemented")
    }
    private fun initSearch() {
        // The header is hidden while the search field has focus. When focus leaves, it returns
        // only if the query is empty, so a typed query keeps it hidden.
        search.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (search.query.isEmpty()) tv_header.visibility = View.VISIBLE
            } else tv_header.visibility = View.GONE
        }
        // Both submit and every text change filter the adapter for the current mode and return
        // true as handled. A query typed before the matching adapter exists is ignored.
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if(isBerlangsung) {
                    if (this@TicketFragment::adapterTicket.isInitialized) adapterTicket.filter(query)
                } else if (this@TicketFragment::adapterHistory.isInitialized)
                    adapterHistory.filter(query)
                return true
            }
            override fun onQueryTextChange(newText: String): Boolean {
                if(isBerlangsung) {
                    if (this@TicketFragment::adapterTicket.isInitialized) adapterTicket.filter(newText)
                } else if (this@TicketFragment::adapterHistory.isInitialized)
                    adapterHistory.filter(newText)
                return true
            }
        })
        // Overrides the close button: clears the query without submitting, resets the hint,
        // collapses the field, drops focus and shows the header again.
        search.findViewById<View>(R.id.search_close_btn).setOnClickListener {
            search.setQuery("", false)
            search.queryHint = "Cari riwayat parkir.."
            search.onActionViewCollapsed()
            search.clearFocus()
            tv_header.visibility = View.VISIBLE
        }
        // search_src_text is the SearchView's inner text field; setting textSize with a float sets
        // the size in sp.
        val searchPlate = search.findViewById<TextView>(R.id.search_src_text)
        searchPlate.typeface = ResourcesCompat.getFont(requireContext(), R.font.poppins_regular)
        searchPlate.textSize = 13f
    }

    // The tutorial check runs each time the fragment becomes visible again after being hidden.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            overlay()
        }

    }

    // First-time tutorial overlay; each tap advances one step.
    private fun overlay(){
        // The click listener captures this counter, so it advances across taps. Each call that
        // gets past the preference check starts a new counter at 1.
        var step = 1
        // Uses the activity's private preferences and stops here when the fragment is not
        // attached.
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        val flaginOngoing = sharedPref.getBoolean("firstTime_ongoing", true)

        // The flag defaults to true when absent and is written false before any tap, so the
        // overlay appears at most once even if the user leaves mid-tutorial.
        if(flaginOngoing){
            requireActivity().overlay_etiket_ongoing.visibility = View.VISIBLE
            with (sharedPref.edit()) {
                putBoolean("firstTime_ongoing", false)
                apply()
            }
            requireActivity().overlay_etiket_ongoing.setOnClickListener {
                // Tap 1 reveals the tab buttons, sample booking and search arrow. Tap 2 swaps the
                // styling of the two overlay tab buttons and shows a success sample. Tap 3 shows a
                // cancelled sample. Tap 4 hides every overlay view; step stays at 4 there.
                when (step) {
                    1 -> {
                        requireActivity().tab_button.visibility=View.VISIBLE
                        requireActivity().layout_arrow_tab.visibility=View.INVISIBLE
                        requireActivity().layout_booking.visibility=View.VISIBLE
                        requireActivity().arrowSearch_tiket.visibility=View.VISIBLE
                        requireActivity().tv_arrow_search_tiket.visibility=View.VISIBLE
                        step++
                    }
                    2 -> {
                        // Moves the highlighted styling from button_berlangsung_overlay to
                        // button_selesai_overlay.
                        requireActivity().button_berlangsung_overlay.setBackgroundResource(R.drawable.bg_rounded_white_stroke_gray_normal)
                        requireActivity().button_berlangsung_overlay.setTextColor(ContextCompat.getColor(requireContext(),R.color.semi_black))
                        requireActivity().button_selesai_overlay.setBackgroundResource(R.drawable.bg_rounded_sunflower_overlay)
                        requireActivity().button_selesai_overlay.setTextColor(ContextCompat.getColor(requireContext(),R.color.orangeDark))
                        requireActivity().tvTimeArrival_overlay.text = "Transaksi Berhasil"
                        requireActivity().tvTimeArrival_overlay.setTextColor(ContextCompat.getColor(requireActivity().tvTimeArrival_overlay.context,R.color.greenSuccess))
                        requireActivity().tv_arrow_search_tiket.text = "Contoh transaksi berhasil dilakukan"
                        step++
                    }
                    3 -> {
                        requireActivity().tvTimeArrival_overlay.text = "Transaksi Batal"
                        requireActivity().tvTimeArrival_overlay.setTextColor(ContextCompat.getColor(requireActivity().tvTimeArrival_overlay.context,R.color.redFailed))
                        requireActivity().tv_arrow_search_tiket.text = "Contoh transaksi gagal dilakukan"
                        step++
                    }
                    4 -> {
                        requireActivity().tab_button.visibility=View.GONE
                        requireActivity().layout_arrow_tab.visibility=View.GONE
                        requireActivity().layout_booking.visibility=View.GONE
                        requireActivity().arrowSearch_tiket.visibility=View.GONE
                        requireActivity().tv_arrow_search_tiket.visibility=View.GONE
                        requireActivity().overlay_etiket_ongoing.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun succesGetPromoListFirstTime(value: Promos, param: PromoParam) {
        TODO("Not yet implemented")
    }
    override fun failedGetPromoListFirstTime(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        TODO("Not yet implemented")
    }
    override fun failedGetListCartCariPromo() {
        TODO("Not yet implemented")
    }
    override fun failedGetDetail() {

    }
    override fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>) {
        TODO("Not yet implemented")
    }
    override fun successGetListNewCariPromo(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }
    override fun failedGetListNewCariPromo(message: String?) {
        TODO("Not yet implemented")
    }
    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        TODO("Not yet implemented")
    }
    override fun failedGetDetailCariPromo(message: String?) {
        TODO("Not yet implemented")
    }
    override fun loadTnC(html: String) {

    }
    // Returns true for every back press.
    override fun onBackPressed() = true
    // Pull-to-refresh is switched off while paused and back on in onResume. The null checks cover
    // the case where the view no longer exists.
    override fun onPause() {
        super.onPause()
        if (pullToRefresh != null) pullToRefresh.isEnabled = false

    }
    override fun onResume() {
        super.onResume()
        if (pullToRefresh != null) pullToRefresh.isEnabled = true
    }
    // Implemented by the host that passes it to newInstance. ticketShowLoading is called before a
    // fetch, and ticketDismissLoading once ticket or history data arrives.
    interface TicketShowLoading{
        fun ticketShowLoading()
        fun ticketDismissLoading()
    }

    override fun onTicketShow(isShown: Boolean) {
    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {

    }
    override fun successGetDetailLockeyFromDeeplink(value: DetailOrderLockey) {
    }
    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        TODO("Not yet implemented")
    }
    override fun successGetListOrder2w(value: OrderTwoWs) {

    }
    override fun successGetDetailMobiPass(value: DetailOrderFourW) {
        TODO("Not yet implemented")
    }
    override fun successGetListOrder4w(value: OrderFourWs) {

    }
    override fun logOut() {

    }

    override fun succesCreateMemberUV(value: UVRegisterResponse) {
        TODO("Not yet implemented")
    }
    override fun showLoadingFilteredEticket() {
        TODO("Not yet implemented")
    }

    override fun dismissLoadingFilteredEticket() {
        TODO("Not yet implemented")
    }

    override fun failedCreateMemberUV(message: String) {
        TODO("Not yet implemented")
    }
}
