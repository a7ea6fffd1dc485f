/*
 * Connects the promo search screen to the network layer. Each contract method reads the saved
 * token from default shared preferences, starts one request through ApiHelper, and sends the
 * answer back to the view through a matching success or failure callback. The success callback
 * fires only when the answer's message (or, in one case, status) equals an exact expected text.
 * Failures split three ways: HTTP errors of 500 and up, socket timeouts, and everything else. Some
 * methods wrap the request in showLoading/dismissLoading, and every request goes into one
 * CompositeDisposable that onDestroy disposes.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestCheckReadStatus
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSearchContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Keeps the view and ApiHelper for its whole life and no other state between calls except the
 * disposable set. Each method returns at once and answers later through the view contract.
 * Overlapping calls to the same method each deliver their own result, and nothing here orders
 * those results.
 */
class CariPromoSearchPresenter(private val view: CariPromoSearchContract.View, private val apiHelper: ApiHelper) : BasePresenter(), CariPromoSearchContract.Presenter {

    /**
     * Holds every request started here, so that onDestroy can end the ones still running.
     */
    private val disposable = CompositeDisposable()

    /**
     * The activity that shows the shared server and timeout screens: the view itself, or the one
     * that holds it when the view is the location sheet (a fragment).
     */
    private fun screen() = ((view as? Fragment)?.requireActivity() ?: view) as BaseActivity

    /**
     * Fetches the search hint for the given type. Only a message of exactly "Success" reaches the
     * view, and the result must be a String for the cast to pass.
     */
    override fun getHintSearchCariPromo(type: String) {
        // If the stored value is null, toString below turns it into the text "null". The token is
        // read afresh in every method, so a token saved between calls is used by the next one.
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getHintSearchCariPromo(tokenLocal.toString(), type, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // The comparison is exact and case-sensitive. An answer with "success" or "OK"
                // here calls neither the success nor the failure callback, so the view gets no
                // reply.
                if (value.message == "Success") {
                    view.succesGetHintSearchCariPromo(value.result as String)
                }
            }

            override fun onFailure(e: Throwable) {
                // For example, a 503 goes to the shared server screen, while a 404 is an
                // HttpException below 500 and falls to the last branch, where the view gets
                // e.message (which can be null).
                if (e is HttpException && e.code() >= 500) {
                    // screen() finds the activity only when a failure happens, so this branch
                    // works whether the view is an activity or a fragment attached to one.
                    screen().showProblemServer()
                } else if (e is SocketTimeoutException) {
                    screen().showTimeoutRequest()
                } else {
                    view.failedGetHintSearchCariPromo(e.message)
                }
            }
        }))
    }

    /**
     * Loads one page of places that match search near location. Offset and limit are passed
     * through unchanged, so the caller drives paging. Unlike the hint call, this one expects "OK".
     */
    override fun getListCariPromoPoi(search: String, offset: Int, limit: Int, location: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromoPoi(tokenLocal.toString(), search, offset, limit, location, object : ApiDataSource.Callback<ListCariPromoPoi> {
            override fun onSuccess(value: ListCariPromoPoi) {
                if (value.message == "OK") {
                    view.succesGetListCariPromoPoi(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    screen().showProblemServer()
                } else if (e is SocketTimeoutException) {
                    screen().showTimeoutRequest()
                } else {
                    view.failedgetListCariPromoPoi(e.message)
                }
            }
        }))
    }

    /**
     * Shows loading before the request starts. Both callbacks dismiss it, so every finished
     * request clears the indicator, even when the message doesn't match.
     */
    override fun saveRecentSearchCariPromo(search: String, type: String) {
        view.showLoading()
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.saveRecentSearchCariPromo(tokenLocal.toString(), search, type, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.message == "Success") {
                    // This reads the results field, not result as in the hint call, and casts it
                    // to String.
                    view.succesSaveRecentSearchCariPromo(value.results as String)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                // From here on the view itself is cast to BaseActivity rather than going through
                // screen(). These error branches therefore need the view to be an activity, or the
                // cast throws ClassCastException.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedSaveRecentSearchCariPromo(e.message)
                }
                // Runs after all three branches, so loading is cleared even after the server or
                // timeout screen has been shown.
                view.dismissLoading()
            }
        }))
    }

    /**
     * Recent searches of the given type come back as ListCariPromoPoi, the same model the place
     * search uses, but they go to their own view callback.
     */
    override fun getRecentSearchCariPromo(type: String) {
        view.showLoading()
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getRecentSearchCariPromoPoi(tokenLocal.toString(), type, object : ApiDataSource.Callback<ListCariPromoPoi> {
            override fun onSuccess(value: ListCariPromoPoi) {
                if (value.message == "Success") {
                    view.succesGetRecentCariPromoPoi(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedgetRecentCariPromoPoi(e.message)
                }
                view.dismissLoading()
            }
        }))
    }

    override fun getTrendingSearchCariPromo() {
        view.showLoading()
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getTrendingSearchCariPromo(tokenLocal.toString(), object : ApiDataSource.Callback<ListTrendingSearch> {
            override fun onSuccess(value: ListTrendingSearch) {
                // Expects lowercase "success", unlike the "Success" that the hint and
                // recent-search calls check.
                if (value.message == "success") {
                    view.successGetTrendingSearchCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetTrendingSearchCariPromo(e.message)
                }
                view.dismissLoading()
            }
        }))

    }

    override fun getRecentSearchCariPromoMerchant(type: String) {
        view.showLoading()
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getRecentSearchCariPromoMerchant(tokenLocal.toString(), type, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.message == "Success") {
                    // Because of type erasure this cast only checks that the result is an
                    // ArrayList. A non-string element would fail later, where the view reads it,
                    // not here.
                    view.succesGetRecentCariPromoMerchant(value.result as ArrayList<String>)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedgetRecentCariPromoMerchant(e.message)
                }
                view.dismissLoading()
            }
        }))
    }

    /**
     * Searches merchants page by page, filtered by categoryId. No loading indicator is shown,
     * unlike the recent and trending calls.
     */
    override fun getListMerchantCariPromo(search: String, offset: Int, limit: Int, location: String, categoryId: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListMerchantCariPromo(tokenLocal.toString(), search, offset, limit, location, categoryId, object : ApiDataSource.Callback<ListMerchant> {
            override fun onSuccess(value: ListMerchant) {
                if (value.message == "OK") {
                    view.succesGetListMerchantCariPromo(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedgetListMerchantCariPromo(e.message)
                }
            }
        }))
    }

    override fun getListMerchantJelajahMall(search: String, offset: Int, limit: Int, location: String, categoryId: String, mallId: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // limit is sent as text, so 20 becomes "20". categoryId is passed before location here,
        // the reverse of this method's own parameter order.
        disposable.add(apiHelper.searchJelajahMall(tokenLocal.toString(), search, offset, "$limit", categoryId, location, mallId, object : ApiDataSource.Callback<ListCariPromoMall> {
            override fun onSuccess(value: ListCariPromoMall) {
                if (value.message == "OK") {
                    view.succesGetListMerchantJelajahMall(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedgetListMerchantJelajahMall(e.message)
                }
            }
        }))
    }

    override fun getListCariPromo(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String, location: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // The two fixed values false and "" fill the request's last two parameters, and the
        // caller's other arguments are passed in the order they are received.
        disposable.add(apiHelper.getListCariPromo(tokenLocal.toString(), search, offset, limit, categoryId, merchantId, location, false, "", object : ApiDataSource.Callback<ListCariPromoProduct> {
            override fun onSuccess(value: ListCariPromoProduct) {
                if (value.message == "OK") {
                    view.succesGetListCariPromo(value)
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
        }))
    }

    override fun getListPromoJelajahMall(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String, location: String, mallId: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // Sends the same request as getListJelajahMallPromoExpand. The two differ only in which
        // view callback gets the page.
        disposable.add(apiHelper.getListProductJelajahMall(tokenLocal.toString(), search, offset, "$limit", categoryId, location, mallId, object : ApiDataSource.Callback<ListCariPromoProductMall> {
            override fun onSuccess(value: ListCariPromoProductMall) {
                if (value.message == "OK") {
                    view.succesGetListPromoJelajahMall(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetPromoJelajahMall(e.message)
                }
            }
        }))
    }

    /**
     * Fetches the cart list with no paging. Only a message of exactly "Success" reaches the view.
     */
    override fun getListCartCariPromo() {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCartCariPromo(tokenLocal.toString(), object : ApiDataSource.Callback<ListCartCariPromo> {
            override fun onSuccess(value: ListCartCariPromo) {
                if (value.message == "Success") {
                    view.succesGetListCartCariPromo(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetListCartCariPromo(e.message)
                }
            }
        }))
    }

    override fun getListCariPromoExpanded(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String, location: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // Sends the same request with the same fixed values as getListCariPromo. Only the
        // receiving callback differs, which lets the view feed a separate expanded list.
        disposable.add(apiHelper.getListCariPromo(tokenLocal.toString(), search, offset, limit, categoryId, merchantId, location, false, "", object : ApiDataSource.Callback<ListCariPromoProduct> {
            override fun onSuccess(value: ListCariPromoProduct) {
                if (value.message == "OK") {
                    view.succesGetListCariPromoExpanded(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetListCariPromoExpanded(e.message)
                }
            }
        }))
    }

    override fun getListJelajahMallPromoExpand(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String, location: String, mallId: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListProductJelajahMall(tokenLocal.toString(), search, offset, "$limit", categoryId, location, mallId, object : ApiDataSource.Callback<ListCariPromoProductMall> {
            override fun onSuccess(value: ListCariPromoProductMall) {
                if (value.message == "OK") {
                    view.succesGetListPromoJelajahMallExpanded(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetListPromoJelajahMallExpanded(e.message)
                }
            }
        }))
    }

    /**
     * limit and offset arrive as strings and are passed limit first, the opposite order from the
     * paged searches above. Because both are strings, swapping them still compiles.
     */
    override fun getListCariPromoTerbaru(limit: String, offset: String, location: String) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListNewCariPromo(tokenLocal.toString(), limit, offset, location, object : ApiDataSource.Callback<ListCariPromoProduct> {
            override fun onSuccess(value: ListCariPromoProduct) {
                if (value.message == "OK") {
                    view.succesGetListCariPromoTerbaru(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetListCariPromoTerbaru(e.message)
                }
            }
        }))
    }

    override fun checkReadStatus(producIds: RequestCheckReadStatus) {
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.checkReadStatusCariPromoNew(tokenLocal.toString(), producIds, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // Here success is judged by status equal to the text "200", not by message. The
                // view learns only that the check passed and receives no data.
                if (value.status == "200") {
                    view.successCheckReadStatus()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedCheckReadStatus(e.message)
                }
            }
        }))
    }

    /**
     * Adds an item to the cart with loading shown. Both callbacks dismiss loading, as in the other
     * wrapped calls.
     */
    override fun addCartCariPromo(id: String, request: RequestAddCartCariPromo) {
        view.showLoading()
        val tokenLocal: String? = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.addCartCariPromo(tokenLocal.toString(), id, request, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // There is no message check. Any answer that reaches onSuccess goes to the view,
                // with results cast to String.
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
                view.dismissLoading()
            }
        }))
    }

    /**
     * Ends the requests still running once the screen is destroyed, so that no answer reaches it.
     */
    fun onDestroy() {
        // A disposed CompositeDisposable stays disposed, and RxJava disposes anything added to it
        // later right away. So any request a method starts after onDestroy is cancelled at once.
        disposable.dispose()
    }

}
