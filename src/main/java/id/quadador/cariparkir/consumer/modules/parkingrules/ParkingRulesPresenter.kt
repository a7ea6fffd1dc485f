/*
 * Requests the terms response through ApiHelper and hands it straight to the view on success.
 * Failures are sorted by type: an HTTP status of 500 or above shows the server-problem notice, a
 * socket timeout shows the timeout notice, and anything else shows a short toast with the error
 * body's message on the application context.
 */
package id.quadador.cariparkir.consumer.modules.parkingrules

import android.widget.Toast
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.TncResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class ParkingRulesPresenter(
    private val view: ParkingRulesContract.View,
    private val apiHelper: ApiHelper
) : BasePresenter(),
    ParkingRulesContract.Presenter {

    private var disposable: Disposable? = null

    override fun tncApiCall() {
        // The Disposable is kept in a field, so each new call replaces the reference to the
        // previous request.
        disposable = apiHelper.tncApiCall(
            object : ApiDataSource.Callback<TncResponse> {
                override fun onSuccess(value: TncResponse) {
                    view.onGetTncSuccess(value)
                }

                override fun onFailure(e: Throwable) {
                    // For example, a 503 reaches showProblemServer while a 404 falls through to
                    // the toast. The casts require the view to be a BaseActivity; any other View
                    // implementation would throw ClassCastException here.
                    if (e is HttpException && e.code() >= 500) {
                        view as BaseActivity
                        view.showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        view as BaseActivity
                        view.showTimeoutRequest()
                    } else Toast.makeText(
                        Application.instance,
                        e.getErrorBodyMessage(),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Only the failure path calls dismissLoading; onSuccess leaves the loading
                    // state to the view.
                    view.dismissLoading()
                }
            }
        )
    }
}
