/*
 * Wraps a username and password in a DummyRequest, sends it through ApiHelper.dummyApiCall and
 * reports the outcome to the view. A success calls onDummySuccess. A failure is sorted by
 * exception type into a server-error or timeout message, shown by casting the view to
 * BaseActivity.
 */
package id.quadador.cariparkir.consumer.modules.dummy

import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.request.DummyRequest
import id.quadador.cariparkir.consumer.domain.model.response.DUmmyResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class DummyPresenter(private val view : DummyContract.View,
                     private val apiHelper: ApiHelper) : BasePresenter(), DummyContract.Presenter {

    /**
     * Assigned by callDummy from the value dummyApiCall returns. Reading it before the first call
     * throws, and each later call overwrites the earlier reference.
     */
    private lateinit var disposable: Disposable

    override fun callDummy(username: String, password: String) {
        val request : DummyRequest = DummyRequest(username, password)

        disposable = apiHelper.dummyApiCall(request, object : ApiDataSource.Callback<DUmmyResponse> {
            override fun onSuccess(value: DUmmyResponse) {
                view.onDummySuccess()
            }

            // An HTTP status of 500 or more shows the server-problem message: 503 does, 404 shows
            // nothing. A SocketTimeoutException shows the timeout message, and any other error is
            // ignored. Both casts require the view to be a BaseActivity.
            override fun onFailure(e: Throwable) {
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    }
                }
                if (e is SocketTimeoutException)
                    (view as BaseActivity).showTimeoutRequest()
            }

        })
    }

}
