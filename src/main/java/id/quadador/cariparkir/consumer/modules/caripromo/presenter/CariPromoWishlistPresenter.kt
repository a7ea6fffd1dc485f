/*
 * Drives the promo wishlist screen: each public method reads the stored token, shows a loading
 * state, starts one request through ApiHelper and routes the callback result back to the view.
 * Both the success and failure callbacks end by dismissing the loading state, so every request
 * that reports back clears it. Failures are sorted the same way in all three methods: HTTP 5xx and
 * socket timeouts go to screen-wide handlers on BaseActivity, and anything else goes to the
 * method's own failure callback. The view must therefore be a BaseActivity at runtime, or those
 * two branches throw ClassCastException.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoWishlistContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class CariPromoWishlistPresenter(
    private var view: CariPromoWishlistContract.View,
    private var apiHelper: ApiHelper
) : BasePresenter(), CariPromoWishlistContract.Presenter {

    /**
     * Holds only the Disposable of the most recent request, because each of the three methods
     * overwrites it.
     */
    private var disposable: Disposable? = null

    override fun getWishlistCariPromo() {
        view.showLoading()
        val preference = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        // The token comes from the default SharedPreferences under the key "TOKEN", and toString()
        // turns the nullable result into the non-null String the API call takes.
        val token = preference.getString("TOKEN", "")

        disposable = apiHelper.getWishlistCariPromo(
            token.toString(),
            object : ApiDataSource.Callback<WishlistCariPromo> {
                override fun onSuccess(value: WishlistCariPromo) {
                    // A response whose message is not exactly "Success" reaches no view callback,
                    // though loading is still dismissed below.
                    if (value.message == "Success") {
                        view.successGetWishlistCariPromo(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    // A 503 is an HttpException with code >= 500 and goes to showProblemServer,
                    // while a 404 fails this test and falls through to the last branch.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetWishlistCariPromo(e.message)
                    }
                    view.dismissLoading()
                }

            })


    }

    override fun deleteWishlistCariPromo(id: String) {
        view.showLoading()
        val preference = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = preference.getString("TOKEN", "")

        disposable = apiHelper.deleteWishlistCariPromo(
            token.toString(),
            id,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // Unlike the wishlist fetch, any successful response counts here whatever its
                    // message, and that message is handed to the view.
                    view.successDeleteWishlist(value.message)
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedDeleteWishlist(e.message)
                    }
                    view.dismissLoading()
                }

            })
    }

    override fun addCartCariPromo(id: String, request: RequestAddCartCariPromo) {
        view.showLoading()
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        disposable = apiHelper.addCartCariPromo(
            token.toString(),
            id,
            request,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // The cast throws if results is null or anything other than a String.
                    view.succesAddCartCariPromo(value.results as String)
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // Failures that are neither 5xx nor timeouts pass getErrorBodyMessage()
                        // here rather than e.message, unlike the other two methods.
                        view.failedAddCartCariPromo(e.getErrorBodyMessage())
                    }
                    view.dismissLoading()
                }

            })
    }
}
