package id.quadador.cariparkir.consumer.modules.home

import android.content.Context
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.model.request.OrderList2wRequest
import com.ixvevio.libext.model.request.OrderList4wRequest
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

/**
 * Loads the ticket and history lists of the ticket tabs (HomeContract.viewTicket). Parking
 * tickets come from ApiHelper; 2W and 4W pass orders from ApiLibextHelper.
 */
class HomePresenter(private var view: HomeContract.viewTicket, private var apiHelper: ApiHelper) : BasePresenter() {

    private val disposable = CompositeDisposable()
    private val gson = Gson()
    private var pickUpLatLng: LatLng? = null

    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    fun getTicketList() {
        view.showLoading()
        disposable.add(apiHelper.getMyTickets(token(), "", ticketCallback(false)))
    }

    /**
     * type is the ticket type filter of the server ("C" for valet).
     */
    fun getFilteredTicket(type: String) {
        view.showLoadingFilteredEticket()
        disposable.add(apiHelper.getMyTickets(token(), "", type, ticketCallback(true)))
    }

    fun getFilteredTicket(type: String, filter: String, date: String, page: Int, search: String) {
        view.showLoadingFilteredEticket()
        disposable.add(apiHelper.getMyTicketsNewConio(token(), "", type, filter, date, PAGE_SIZE * page, "", search, "",
            ticketCallback(true)))
    }

    /**
     * status (ONGOING, COMPLETE, ...), vehicle (Motor or Mobil), time filter, page size, product,
     * search text and "lat,lon" location.
     */
    fun getFilteredTicketNew(type: String, filter: String, date: String, limit: Int, product: String,
                             search: String, location: String) {
        view.showLoadingFilteredEticket()
        disposable.add(apiHelper.getMyTicketsNewConio(token(), "", type, filter, date, limit, product, search, location,
            ticketCallback(true)))
    }

    fun getTransactionHistory() {
        view.showLoading()
        disposable.add(apiHelper.getTransactionHistory(token(), historyCallback()))
    }

    fun getTransactionHistory(type: String) {
        view.showLoading()
        disposable.add(apiHelper.getTransactionHistory(token(), type, historyCallback()))
    }

    /**
     * Pass orders of the given type ("2W" or "4W", any case), page size 10 per page.
     */
    fun getFilteredTicket_Membership(type: String, date: String, page: Int, search: String) {
        if (type.equals("2w", true)) {
            requestOrder2w(OrderList2wRequest(search, PAGE_SIZE * page, 0))
        } else {
            requestOrder4w(OrderList4wRequest(search, PAGE_SIZE * page, 0))
        }
    }

    /**
     * The 2W order list takes no status filter, so the orders are split here: ongoing are those
     * awaiting payment, as the 4W list's ONGOING; the others are finished.
     */
    fun get2wHistory(isBerlangsung: Boolean) {
        requestOrder2w(OrderList2wRequest()) { (it.orderStatus == "Menunggu Pembayaran") == isBerlangsung }
    }

    fun get4wHistory(isBerlangsung: Boolean, isDone: Boolean) {
        val request = OrderList4wRequest()
        request.type = if (isDone) "COMPLETE" else "ONGOING"
        requestOrder4w(request)
    }

    fun setPickUpLatLng(pickUpLatLng: LatLng) {
        this.pickUpLatLng = pickUpLatLng
    }

    /**
     * Marks the pick-up point set through setPickUpLatLng and centers the map on it.
     */
    fun actionRoute(map: GoogleMap, context: Context) {
        val pickUp = pickUpLatLng ?: return
        map.addMarker(MarkerOptions().position(pickUp).title("Lokasi Saya"))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUp, 15f))
    }

    private fun requestOrder2w(request: OrderList2wRequest, keep: (OrderTwoW) -> Boolean = { true }) {
        view.showLoadingFilteredEticket()
        disposable.add(ApiLibextHelper.getInstance().getListOrderSubs2w(request,
            object : ApiLibextDataSource.Callback<OrderTwoWs> {
                override fun onSuccess(value: OrderTwoWs) {
                    view.dismissLoadingFilteredEticket()
                    value.results.retainAll(keep)
                    view.successGetListOrder2w(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoadingFilteredEticket()
                    showError(e)
                }
            }))
    }

    private fun requestOrder4w(request: OrderList4wRequest) {
        view.showLoadingFilteredEticket()
        disposable.add(ApiLibextHelper.getInstance().getListOrderSubs4w(request,
            object : ApiLibextDataSource.Callback<OrderFourWs> {
                override fun onSuccess(value: OrderFourWs) {
                    view.dismissLoadingFilteredEticket()
                    view.successGetListOrder4w(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoadingFilteredEticket()
                    showError(e)
                }
            }))
    }

    private fun ticketCallback(filtered: Boolean) = object : ApiDataSource.Callback<ResultList> {
        override fun onSuccess(value: ResultList) {
            if (filtered) view.dismissLoadingFilteredEticket() else view.dismissLoading()
            view.onRetrieveBookingList(toTickets(value))
        }

        override fun onFailure(e: Throwable) {
            if (filtered) view.dismissLoadingFilteredEticket() else view.dismissLoading()
            showError(e)
        }
    }

    private fun historyCallback() = object : ApiDataSource.Callback<ResultList> {
        override fun onSuccess(value: ResultList) {
            view.dismissLoading()
            view.showHistory(toTickets(value))
        }

        override fun onFailure(e: Throwable) {
            view.dismissLoading()
            showError(e)
        }
    }

    /**
     * The untyped result is read back through a JSON tree as a Ticket list; no result gives an
     * empty list.
     */
    private fun toTickets(value: ResultList): ArrayList<Ticket> {
        val result = value.getResult() ?: return ArrayList()
        val type = object : TypeToken<ArrayList<Ticket>>() {}.type
        // The e-ticket list (/customer/etickets) pages its tickets under "data" (ResultsTicketsNew).
        val tree = gson.toJsonTree(result)
        return gson.fromJson(if (tree.isJsonObject) tree.asJsonObject.get("data") ?: return ArrayList() else tree, type)
    }

    // Ends the list requests still out once the screen is destroyed, so no answer reaches it.
    fun onDestroy() {
        disposable.dispose()
    }

    private fun showError(e: Throwable) {
        Toast.makeText(Application.instance, e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
