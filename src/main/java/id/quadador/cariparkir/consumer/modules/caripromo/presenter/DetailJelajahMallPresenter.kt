/*
 * Backs the mall detail screen by adding promos to the cart, loading the cart list, loading
 * categories and loading pages of mall products, each through one ApiHelper call that carries the
 * stored token. Every request's Disposable goes into a shared CompositeDisposable, and onDestroy
 * is the only place that disposes it. Results come back to a concrete DetailJelajahMallActivity,
 * so server-error and timeout handlers are called on it directly. Only addCartCariPromo and
 * getCategories show and dismiss the loading state, and the cart and product-list calls never
 * touch it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall.DetailJelajahMallActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.DetailJelajahMallContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class DetailJelajahMallPresenter(
    private val view: DetailJelajahMallActivity,
    private val apiHelper: ApiHelper
) : BasePresenter(),
    DetailJelajahMallContract.View {

    /**
     * Every request is added to one CompositeDisposable, so onDestroy disposes all in-flight calls
     * together.
     */
    private var disposable = CompositeDisposable()

    /**
     * A null id is sent as the string "null", because toString() is applied to the nullable value.
     */
    override fun addCartCariPromo(id: String?, request: RequestAddCartCariPromo) {
        view.showLoading()
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        disposable.add(apiHelper.addCartCariPromo(
            token.toString(),
            id.toString(),
            request,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // Throws if results is null or is not a String.
                    view.succesAddCartCariPromo(value.results as String)
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        view.showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        view.showTimeoutRequest()
                    } else {
                        // Other failures, such as an HTTP 404, pass e.message, which may itself be
                        // null.
                        view.failedAddCartCariPromo(e.message)
                    }
                    view.dismissLoading()
                }

            }
        ))
    }

    /**
     * Calls neither showLoading nor dismissLoading, so a failed or ignored response leaves the
     * loading state as it was.
     */
    override fun getListCartCariPromo() {
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        disposable.add(apiHelper.getListCartCariPromo(token.toString(), object :
            ApiDataSource.Callback<ListCartCariPromo> {
            override fun onSuccess(value: ListCartCariPromo) {
                // This endpoint counts as successful on the message "Success", while categories
                // and product lists below expect "OK".
                if (value.message == "Success") {
                    view.succesGetListCartCariPromo(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    view.showProblemServer()
                } else if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                } else {
                    // The catch-all failure passes no message to the view.
                    view.failedGetListCartCariPromo()
                }
            }
        }))
    }

    override fun getCategories() {
        // Loading is shown before the token read, and both callbacks below dismiss it.
        view.showLoading()
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        disposable.add(apiHelper.getCategoriesCariPromo(
            token.toString(),
            object : ApiDataSource.Callback<CariPromoCategories> {
                override fun onSuccess(value: CariPromoCategories) {
                    // dismissLoading is called whatever the message; only "OK" shows the
                    // categories.
                    if (value.message == "OK") {
                        view.successGetCategories(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        view.showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        view.showTimeoutRequest()
                    } else {
                        view.failedGetCategories(e.message)
                    }
                    view.dismissLoading()
                }

            }
        ))
    }

    /**
     * offset is sent as given, and limit, categoryId, location and mallId are passed through as
     * strings without checks.
     */
    override fun getListProductMall(
        search: String,
        offset: Int,
        limit: String,
        categoryId: String,
        location: String,
        mallId: String
    ) {
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        disposable.add(
            apiHelper.getListProductJelajahMall(
                token.toString(),
                search,
                offset,
                limit,
                categoryId,
                location,
                mallId,
                object : ApiDataSource.Callback<ListCariPromoProductMall> {
                    override fun onSuccess(value: ListCariPromoProductMall) {
                        // Responses whose message is not "OK" are dropped with no callback, and
                        // because this method never shows loading, nothing needs dismissing.
                        if (value.message == "OK") {
                            view.succesGetListProductMall(value)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            view.showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // toString() turns a null message into the text "null" before it
                            // reaches the view.
                            view.failedListProductMall(e.message.toString())
                        }
                    }

                })
        )
    }

    /**
     * Uses the same endpoint and arguments as getListProductMall, with page passed in the offset
     * position, and only the success callback differs.
     */
    override fun getListProductMallNextPage(
        search: String,
        page: Int,
        limit: String,
        categoryId: String?,
        location: String,
        mallId: String
    ) {
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = pref.getString("TOKEN", "")

        // A null categoryId becomes the text "null" in the request.
        disposable.add(
            apiHelper.getListProductJelajahMall(
                token.toString(),
                search,
                page,
                limit,
                categoryId.toString(),
                location,
                mallId,
                object : ApiDataSource.Callback<ListCariPromoProductMall> {
                    override fun onSuccess(value: ListCariPromoProductMall) {
                        if (value.message == "OK") {
                            // Results for later pages go to their own view callback, which keeps
                            // them apart from a first-page load.
                            view.succesGetListProductMallNextPage(value)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            view.showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            view.showTimeoutRequest()
                        } else {
                            // Failures share failedListProductMall with the first-page request, so
                            // the view cannot tell which of the two failed.
                            view.failedListProductMall(e.message.toString())
                        }
                    }

                })
        )
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added to it later at once, so this
     * presenter cannot start working requests after onDestroy.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
