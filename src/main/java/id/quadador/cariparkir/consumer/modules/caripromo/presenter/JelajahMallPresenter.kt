/*
 * Runs the mall-browsing screen's network calls (product pages filtered by search, category,
 * location and mall; the mall list; adding to and listing the cart; categories) and reports each
 * outcome to the activity it holds. Each call reads the session token from default shared
 * preferences, hands ApiHelper an ApiDataSource.Callback and adds the returned disposable to one
 * shared CompositeDisposable. Failures are sorted the same way everywhere: HTTP 500 or higher
 * first, then socket timeout, then anything else. Success is forwarded only when the response
 * message matches an expected word, so other messages end without any view call. onDestroy must
 * come last, because it disposes the shared container.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall.JelajahMallActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.JelajahMallContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Results go straight to the concrete activity, so every view method called below must exist on
 * JelajahMallActivity.
 */
class JelajahMallPresenter (private val view: JelajahMallActivity, private val apiHelper: ApiHelper):
    BasePresenter(), JelajahMallContract.View {
    /**
     * Holds every request started here; onDestroy disposes it, so pending callbacks do not reach the
     * activity.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Loads the first page of products, with results going to succesGetListProductMall.
     * getListProductMallNextPage calls the same endpoint and differs only in its success callback
     * and in taking a nullable category id.
     */
    override fun getListProductMall(
        search: String,
        offset: Int,
        limit: String,
        categoryId: String,
        location: String,
        mallId: String
    ) {
        // A missing TOKEN key yields an empty string, and that empty string is still sent as the
        // token.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.getListProductJelajahMall(
                token,
                search,
                offset,
                limit,
                categoryId,
                location,
                mallId,
                object :
                    ApiDataSource.Callback<ListCariPromoProductMall> {
                    override fun onSuccess(data: ListCariPromoProductMall) {
                        // Any message other than exactly "OK" (case-sensitive) ends here with no
                        // view call, so neither a new list nor an error is shown.
                        if (data.message == "OK") {
                            view.succesGetListProductMall(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        // Only HTTP codes of 500 and up count as server problems. A 4xx
                        // HttpException falls through to the last branch, along with its exception
                        // message.
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // A null exception message reaches the view as the text "null" through
                            // toString.
                            view.failedListProductMall(throwable.message.toString())
                        }
                    }

                })
        )
    }

    override fun getListMall() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.getListMall(
                token,
                object :
                    ApiDataSource.Callback<MallList> {
                    override fun onSuccess(data: MallList) {
                        if (data.message == "OK") {
                            view.succesGetListMall(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            view.failedListMall(throwable.message.toString())
                        }
                    }

                })
        )
    }

    /**
     * categoryId may be null, and toString turns it into the text "null" before it reaches
     * ApiHelper. The page number fills the same parameter slot that getListProductMall fills with
     * its offset.
     */
    override fun getListProductMallNextPage(
        search: String,
        page: Int,
        limit: String,
        categoryId: String?,
        location: String,
        mallId: String
    ) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.getListProductJelajahMall(
                token,
                search,
                page,
                limit,
                categoryId.toString(),
                location,
                mallId,
                object :
                    ApiDataSource.Callback<ListCariPromoProductMall> {
                    override fun onSuccess(data: ListCariPromoProductMall) {
                        if (data.message == "OK") {
                            view.succesGetListProductMallNextPage(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // Next-page failures reuse the first-page failure callback, so the
                            // view cannot tell which of the two requests failed.
                            view.failedListProductMall(throwable.message.toString())
                        }
                    }

                })
        )
    }

    override fun addCartCariPromo(id: String?,request: RequestAddCartCariPromo) {
        // Loading is shown before the request and dismissed in both callbacks.
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.addCartCariPromo(
                token,
                id.toString(),
                request,
                object :
                    ApiDataSource.Callback<Response> {
                    override fun onSuccess(data: Response) {
                        // There is no message check here, so any successful response counts as
                        // added. results must be a String, or the cast throws before
                        // dismissLoading runs.
                        view.succesAddCartCariPromo(data.results as String)
                        view.dismissLoading()
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // Unlike the list calls, the raw nullable message is passed on.
                            view.failedAddCartCariPromo(throwable.message)
                        }
                        // dismissLoading runs after every failure branch, so the indicator clears
                        // whatever the error type.
                        view.dismissLoading()
                    }

                })
        )
    }

    override fun getListCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.getListCartCariPromo(token,
                object :
                    ApiDataSource.Callback<ListCartCariPromo> {
                    override fun onSuccess(data: ListCartCariPromo) {
                        // This endpoint is checked against "Success", not "OK". Any other message
                        // is dropped without a view call.
                        if (data.message == "Success") {
                            view.succesGetListCartCariPromo(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // No message reaches the view for this kind of failure.
                            view.failedGetListCartCariPromo()
                        }
                    }

                })
        )
    }

    /**
     * Loading is shown first. It is dismissed on failure and on every success, whatever the
     * message.
     */
    override fun getCategories() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "").toString()
        disposable.add(
            apiHelper.getCategoriesCariPromo(
                token,
                object :
                    ApiDataSource.Callback<CariPromoCategories> {
                    override fun onSuccess(data: CariPromoCategories) {
                        if (data.message == "OK") {
                            view.successGetCategories(data)
                        }
                        view.dismissLoading()
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.showProblemServer()
                        } else if (throwable is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            view.failedGetCategories(throwable.message)
                        }
                        view.dismissLoading()
                    }

                })
        )
    }

    override fun onDestroy() {
        // Once disposed, RxJava's CompositeDisposable disposes anything added later at once, so
        // calls made after onDestroy never deliver results.
        disposable.dispose()
    }

}
