/*
 * Fetches a promo e-ticket detail and the promo notification list, and marks notifications as
 * read, passing each result to CariPromoNotifContract.View. Every method reads the "TOKEN" string
 * from the default shared preferences, shows loading, and calls ApiHelper with a callback. On
 * success, the data goes to the view only when the message matches an expected string; on failure,
 * server errors and timeouts go to the view's activity handlers. Loading is dismissed in every
 * case. Only the detail and list requests are tracked for disposal; the read request runs on its
 * own.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ReadNotificationCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoNotifContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Presenter for promo notifications. The list and detail requests go into one
 * CompositeDisposable, which onDestroy disposes.
 */
class CariPromoNotifPresenter(private var view: CariPromoNotifContract.View, private var apiHelper: ApiHelper) :
    BasePresenter(), CariPromoNotifContract.Presenter {

    /**
     * Holds only the detail and list requests; the read request is never added here.
     */
    private val disposable = CompositeDisposable()

    override fun getDetailEticketCariPromo(id: String, location: String) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.getDetailEticketCariPromo(token.toString(),id, location, object : ApiDataSource.Callback<DetailCariPromo>{
            override fun onSuccess(value: DetailCariPromo) {
                // The detail is forwarded only when the message is exactly "Success"; any other
                // message just dismisses loading.
                if (value.message == "Success"){
                    view.successGetDetailCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    // This branch casts to com.ixvevio.libext.activity.base.BaseActivity, while
                    // the other methods here cast to the app's own BaseActivity. The view must be
                    // an instance of the type named at each site, or the cast throws.
                    e is HttpException && e.code() >= 500 -> (view as com.ixvevio.libext.activity.base.BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as com.ixvevio.libext.activity.base.BaseActivity).showTimeoutRequest()
                    else -> view.failedGetDetailCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getNotificationListCariPromo() {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        // The literals 100 and 1 are passed unchanged on every call. The list is forwarded only
        // when the message is "OK", not "Success".
        disposable.add(apiHelper.getListNotificationCariPromo(token.toString(), 100, 1, object : ApiDataSource.Callback<ListNotificationCariPromo>{
            override fun onSuccess(value: ListNotificationCariPromo) {
                if (value.message  == "OK") {
                    view.successGetListNotifCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetListNotifCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun readNotificationListCariPromo(request: ReadNotificationCariPromoRequest) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        // Not held in disposable: the screen asks for this as it finishes, and the notice must
        // still be marked read after the screen is destroyed.
        apiHelper.readNotificationCariPromo(token.toString(),request, object : ApiDataSource.Callback<Response>{
            // Because the returned disposable is dropped, these callbacks still run after
            // onDestroy has disposed the composite.
            override fun onSuccess(value: Response) {
                if (value.message  == "Success") {
                    // By the check above, the forwarded message is always "Success".
                    view.successReadNotifCariPromo(value.message)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedReadNotifCariPromo(e.message)
                }
                view.dismissLoading()
            }

        })
    }

    /**
     * Ends the requests still running once the screen is destroyed, so that no answer reaches it.
     */
    fun onDestroy() {
        // Cancels only the pending detail and list requests; a read request already sent keeps
        // running.
        disposable.dispose()
    }

}
