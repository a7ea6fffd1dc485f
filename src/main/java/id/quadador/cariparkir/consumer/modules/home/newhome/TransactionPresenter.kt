/*
 * Loads Lockey order lists for the view and draws a route between two stored points on a map.
 * getListOrderLockey brackets each request with showLoading and dismissLoading and sorts failures
 * into server, timeout and other errors. The two setters fill fields that actionRoute reads later,
 * so both must run before anything is drawn. List requests live in a CompositeDisposable that
 * onDestroy ends, while the route call is a separate enqueued Retrofit call.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.maps.InitLibrary
import com.ixvevio.libext.utils.maps.response.ResponseRoute

import id.quadador.cariparkir.consumer.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Lockey order lists of the e-ticket tab, and the route between the pick-up point and a Lockey
 * location on the ticket's map.
 */
class TransactionPresenter(
    private val view: TransactionContract.View,
    private val apiHelper: ApiLibextHelper = ApiLibextHelper.getInstance()
) : BasePresenter(), TransactionContract.Presenter {

    private val disposable = CompositeDisposable()
    /**
     * Route ends: both stay null until their setter runs, and actionRoute returns early while
     * either is null.
     */
    private var pickUpLatLng: LatLng? = null
    private var locationLatLng: LatLng? = null

    /**
     * isDone is not used in the request; it is handed back unchanged with the result.
     */
    override fun getListOrderLockey(request: OrderListLockeyRequest, isDone: Boolean) {
        view.showLoading()
        disposable.add(apiHelper.getListOrderLockey(request, object : ApiLibextDataSource.Callback<HistoryLockeys> {
            override fun onSuccess(value: HistoryLockeys) {
                view.dismissLoading()
                view.successGetListOrderLockey(value, isDone)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // An HTTP error is checked first: a 503 goes to showProblemServer and a 404 to
                // failedGetListOrderLockey, while a timeout gets its own message.
                when {
                    e is HttpException && e.code() >= 500 -> view.showProblemServer()
                    e is SocketTimeoutException -> view.showRequestTimeout()
                    else -> view.failedGetListOrderLockey()
                }
            }
        }))
    }

    override fun setPickUpLatLng(pickUpLatLng: LatLng) {
        this.pickUpLatLng = pickUpLatLng
    }

    override fun setLocationLatLng(locationLatLng: LatLng) {
        this.locationLatLng = locationLatLng
    }

    /**
     * Marks both points and draws the first route the directions service returns between them.
     * Nothing is drawn until both points are set.
     */
    override fun actionRoute(mMap: GoogleMap, context: Context) {
        val origin = pickUpLatLng ?: return
        val destination = locationLatLng ?: return
        mMap.addMarker(MarkerOptions().position(origin))
        mMap.addMarker(MarkerOptions().position(destination))
        // Fits both markers in view with 50 pixels of padding around the bounds.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
            LatLngBounds.Builder().include(origin).include(destination).build(), 50))

        // Each point is sent as "lat,lng", for example "-6.2,106.8". Every call adds new markers
        // and a new line without removing earlier ones.
        InitLibrary.getInstance().request_route("${origin.latitude},${origin.longitude}",
            "${destination.latitude},${destination.longitude}").enqueue(object : Callback<ResponseRoute> {
            override fun onResponse(call: Call<ResponseRoute>, response: Response<ResponseRoute>) {
                // A missing body, an empty route list or a route without an encoded overview
                // leaves the map with only the markers.
                val points = response.body()?.routes?.firstOrNull()?.overviewPolyline?.points ?: return
                // PolyUtil.decode turns the encoded overview string into the LatLng list the line
                // follows; the colour is fully opaque.
                mMap.addPolyline(PolylineOptions().addAll(PolyUtil.decode(points)).width(8f)
                    .color(Color.argb(255, 56, 167, 252)))
            }

            override fun onFailure(call: Call<ResponseRoute>, t: Throwable) {}
        })
    }

    // Ends the order list request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }
}
