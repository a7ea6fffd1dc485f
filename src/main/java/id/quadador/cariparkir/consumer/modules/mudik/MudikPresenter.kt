/*
 * Loads the homecoming-trip data for MudikActivity. Loading is shown before the request and
 * dismissed on either outcome, and a successful response goes to mudikJsonResult. Only 5xx and
 * timeout failures show a message.
 */
package id.quadador.cariparkir.consumer.modules.mudik

import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class MudikPresenter(
    private var view: MudikActivity,
    private var apiHelper: ApiHelper
): BasePresenter(), MudikContract {

    private var disposable: Disposable? = null

    override fun getMudikJson() {
        view.showLoading()
        disposable = apiHelper.getMudikJson(object: ApiDataSource.Callback<MudikResponse>{
            override fun onSuccess(value: MudikResponse) {
                // Loading is dismissed before the result is delivered, so mudikJsonResult runs
                // with the indicator already hidden.
                view.dismissLoading()
                view.mudikJsonResult(value)
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        view.showProblemServer()
                    }
                }
                if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                }
                view.dismissLoading()
            }

        })
    }
}
