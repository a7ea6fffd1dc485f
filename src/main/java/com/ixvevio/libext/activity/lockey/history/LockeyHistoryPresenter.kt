/*
 * Loads the lockey order history for one tab and holds the two map points used to draw a route.
 * getListOrderLockey sets the request's type to the view's status word for the tab, shows loading
 * and adds the API subscription to a CompositeDisposable. On success and on error, the callback
 * dismisses loading first, then reports a list, a failed result or an error. The route points are
 * set through the two setters and read by actionRoute, so they need to be set before it is called.
 */
package com.ixvevio.libext.activity.lockey.history

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.activity.lockey.detail.drawLockeyRoute
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException
import java.net.SocketTimeoutException

/**
 * The view must also be a BaseActivity: server errors and timeouts show its sheets.
 */
class LockeyHistoryPresenter(
    val view: LockeyHistoryContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), LockeyHistoryContract.Presenter {

    /**
     * Collects the history request subscriptions added by getListOrderLockey.
     */
    private val disposable = CompositeDisposable()
    private var pickUpLatLng: LatLng? = null
    private var locationLatLng: LatLng? = null

    override fun setPickUpLatLng(pickUpLatLng: LatLng?) {
        this.pickUpLatLng = pickUpLatLng
    }

    override fun setLocationLatLng(locationLatLng: LatLng?) {
        this.locationLatLng = locationLatLng
    }

    override fun actionRoute(mMap: GoogleMap, context: Context) {
        // Either point may still be null here; drawLockeyRoute receives them exactly as the
        // setters left them.
        drawLockeyRoute(mMap, pickUpLatLng, locationLatLng)
    }

    /**
     * The request's type is the view's status word for the tab (done or ongoing orders).
     */
    override fun getListOrderLockey(request: OrderListLockeyRequest?, isDone: Boolean) {
        // A null request becomes a fresh default one. A passed request is changed in place, so its
        // type field is overwritten.
        val req = request ?: OrderListLockeyRequest()
        req.type = view.getStatusStr(isDone)
        view.showLoading()
        disposable.add(apiHelper.getListOrderLockey(req, object : ApiLibextDataSource.Callback<HistoryLockeys> {
            override fun onSuccess(value: HistoryLockeys) {
                view.dismissLoading()
                if (value.isSuccess()) view.successGetListOrderLockey(value, isDone)
                else view.failedGetListOrderLockey()
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Only HTTP 5xx answers and socket timeouts go to the activity's sheets. For
                // example, a 404 HttpException or any other IOException falls through to
                // failedGetListOrderLockey. The cast throws if the view is not a BaseActivity.
                if (e is HttpException && e.code() >= 500) (view as BaseActivity).showProblemServer()
                else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest()
                else view.failedGetListOrderLockey()
            }
        }))
    }
}
