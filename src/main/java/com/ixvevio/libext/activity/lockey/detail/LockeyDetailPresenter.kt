/*
 * Loads a lockey location's detail for its view and draws the route to that location on a map.
 * detailLockey starts a fresh request each time and shows loading. On the answer it hides loading
 * and draws the opening hours only when the server reports success. 5xx errors and timeouts open
 * the activity's sheets. The two setters only store coordinates, so they must be called before
 * actionRoute, which passes whatever was last stored to drawLockeyRoute.
 */
package com.ixvevio.libext.activity.lockey.detail

import android.content.Context
import android.graphics.Color
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.maps.InitLibrary
import com.ixvevio.libext.utils.maps.response.ResponseRoute
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * The view must also be a BaseActivity: server errors and timeouts show its sheets.
 */
class LockeyDetailPresenter(
    val view: LockeyDetailContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), LockeyDetailContract.Presenter {

    /**
     * Holds at most the one detail request in flight; it is cleared by each new request and
     * disposed by onDestroy.
     */
    private val disposable = CompositeDisposable()
    private var pickUpLatLng: LatLng? = null
    private var locationLatLng: LatLng? = null

    override fun detailLockey(locationId: String) {
        // clear cancels an earlier request that is still running, so only the newest answer draws.
        // Unlike dispose, clear leaves the container able to take the new request.
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.getDetailLockey(locationId, object : ApiLibextDataSource.Callback<LockeysResponse> {
            override fun onSuccess(value: LockeysResponse) {
                view.dismissLoading()
                // An answer that is not a success only hides the loading indicator; nothing is
                // drawn.
                if (value.isSuccess()) view.drawOperationHour(value)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Any HTTP status of 500 or above, such as 503, shows the server-problem sheet.
                // Other HTTP errors and other failures only hide the loading indicator.
                if (e is HttpException && e.code() >= 500) (view as BaseActivity).showProblemServer()
                else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest()
            }
        }))
    }

    override fun setPickUpLatLng(pickUpLatLng: LatLng?) {
        this.pickUpLatLng = pickUpLatLng
    }

    override fun setLocationLatLng(locationLatLng: LatLng?) {
        this.locationLatLng = locationLatLng
    }

    override fun actionRoute(mMap: GoogleMap, context: Context) {
        // Coordinates that were never set stay null, so the route is skipped and only the known
        // marker is placed.
        drawLockeyRoute(mMap, pickUpLatLng, locationLatLng)
    }

    // Ends the detail request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }
}

/**
 * Marks the user's position and the lockey location, centres on the location and, when both are
 * known, draws the route the route service returns (its first route's overview polyline).
 */
internal fun drawLockeyRoute(map: GoogleMap, pickUp: LatLng?, location: LatLng?) {
    // The user's marker is placed only when a pick-up position is known.
    pickUp?.let { map.addMarker(MarkerOptions().position(it).title("Lokasi Saya")) }
    location?.let {
        map.addMarker(MarkerOptions().position(it))
        // The camera jumps to the lockey location at zoom 15 with no animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
    }
    // A route needs both ends; with either one missing, the map keeps only the markers.
    if (pickUp == null || location == null) return
    // Origin and destination are sent as "lat,lon" strings; the call is asynchronous, so the
    // polyline appears after the markers.
    InitLibrary.getInstance().request_route(
        "${pickUp.latitude},${pickUp.longitude}", "${location.latitude},${location.longitude}"
    ).enqueue(object : Callback<ResponseRoute> {
        override fun onResponse(call: Call<ResponseRoute>, response: Response<ResponseRoute>) {
            // A missing body, an empty route list or a missing overview polyline ends the callback
            // without drawing. PolyUtil.decode turns the encoded polyline into LatLng points.
            val points = response.body()?.routes?.firstOrNull()?.overviewPolyline?.points ?: return
            map.addPolyline(PolylineOptions().addAll(PolyUtil.decode(points)).width(8f).color(Color.rgb(56, 167, 252)))
        }

        // A failed route request is ignored, and the markers and camera stay as set.
        override fun onFailure(call: Call<ResponseRoute>, t: Throwable) {}
    })
}
