/*
 * Loads the user's promo cart and promo product list, and adds items to the cart, passing each
 * network result to the campaign activity. Every request reads the token stored under "TOKEN" in
 * the default shared preferences and calls ApiHelper with an ApiDataSource.Callback. The returned
 * subscription goes into one shared CompositeDisposable. All three failure handlers sort errors
 * the same way: HTTP 500 and above shows the server-problem screen, a socket timeout shows the
 * timeout screen, and anything else goes to the view's own failure method.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCampaignActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCampaignContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * The view is held as the concrete CariPromoCampaignActivity, but the failure branches cast it to
 * BaseActivity, so the activity must extend BaseActivity or those casts throw.
 */
class CariPromoCampaignPresenter(
    private var view: CariPromoCampaignActivity,
    private var apiHelper: ApiHelper
) : BasePresenter(),
    CariPromoCampaignContract.View {
    /**
     * Each request's subscription is added here, so subscriptions build up instead of replacing
     * one another.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun getListCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(
            apiHelper.getListCartCariPromo(token.toString(),
                object : ApiDataSource.Callback<ListCartCariPromo> {
                    override fun onSuccess(value: ListCartCariPromo) {
                        // Only a "Success" message reaches the view; a successful response with
                        // any other message calls nothing on the view, not even the failure
                        // method.
                        if (value.message == "Success") {
                            view.succesGetListCartCariPromo(value)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // A 503, for example, meets code() >= 500 and shows the server-problem
                        // screen; a 404 fails that test and the timeout test, so it reaches
                        // failedGetListCartCariPromo.
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedGetListCartCariPromo()
                        }
                    }
                })
        )
    }

    /**
     * Filters by category, merchant, location and the isNew flag; the other arguments are fixed
     * literals ("", 1, 100, "") sent unchanged on every call.
     */
    override fun getListCariPromo(
        categoryId: String,
        merchantId: String,
        location: String,
        isNew: Boolean
    ) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(
            apiHelper.getListCariPromo(
                token.toString(),
                "",
                1,
                100,
                categoryId,
                merchantId,
                location,
                isNew,
                "",
                object : ApiDataSource.Callback<ListCariPromoProduct> {
                    override fun onSuccess(value: ListCariPromoProduct) {
                        // This endpoint is checked against "OK", not the "Success" used for the
                        // cart list; any other message leaves the view untouched.
                        if (value.message == "OK") {
                            view.successGetListCariPromo(value)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedGetListCariPromo(e.message)
                        }
                    }
                })
        )
    }

    override fun addCartCariPromo(step: String?, request: RequestAddCartCariPromo) {
        // Only the add-to-cart request shows loading, and both callbacks below dismiss it.
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(
            apiHelper.addCartCariPromo(
                token.toString(),
                step.toString(),
                request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        // The cast requires the response's results to hold a String, and the view
                        // hears of success before loading is dismissed.
                        view.succesAddCartCariPromo(value.results as String)
                        view.dismissLoading()
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedAddCartCariPromo(e.message)
                        }
                        // Dismissal runs after whichever error branch ran, so loading ends on
                        // every failure path.
                        view.dismissLoading()
                    }
                })
        )
    }
}
