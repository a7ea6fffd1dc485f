/*
 * Requests the terms data through ApiHelper and keeps the returned Disposable. On failure it picks
 * a notice by error type, then dismisses loading in every case. Server errors and timeouts go to
 * the activity's own notices, and any other error becomes a short toast.
 */
package id.quadador.cariparkir.consumer.modules.termcondition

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

class TncPresenter(private var view:TncContract.View, private var apiHelper:ApiHelper) : BasePresenter(), TncContract.Presenter{

    /**
     * Holds the subscription from the latest call; each new call overwrites it.
     */
    private var disposable: Disposable? = null

    override fun tncApiCall() {
        disposable = apiHelper.tncApiCall(object:ApiDataSource.Callback<TncResponse>{
            override fun onSuccess(value: TncResponse) {

            }

            override fun onFailure(e: Throwable) {
                // Example: HTTP 503 goes to showProblemServer, while 404 falls through to the
                // toast; the first two branches require the view to be a BaseActivity, else the
                // cast throws.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Uses the application context, so the toast does not depend on the view.
                    Toast.makeText(Application.getInstance(), e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
                }
                // Runs after whichever branch above was taken.
                view.dismissLoading()
            }
        })
    }


}
