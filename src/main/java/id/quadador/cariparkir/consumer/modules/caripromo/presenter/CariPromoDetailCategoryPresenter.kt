/*
 * Presenter for the promo category detail screen that loads highlights, promo lists, cart
 * contents, placeholder text and points of interest, and adds items to the cart. Each public
 * method reads the saved token from default shared preferences, makes one ApiHelper call with an
 * anonymous callback, and adds the returned disposable to the shared composite. Callbacks report
 * back to detailCategory: list results are forwarded only when their message matches an expected
 * string. Failures are split into server error, timeout, or a screen-specific failure. Only
 * getHighlights and addCartCariPromo show and dismiss the loading indicator.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetailCategory
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoDetailCategoryContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * The view passed in must also be a BaseActivity, because every failure callback casts it to
 * BaseActivity for the server-error and timeout dialogs.
 */
class CariPromoDetailCategoryPresenter(private val detailCategory: CariPromoDetailCategory, private val apiHelper: ApiHelper): BasePresenter(), CariPromoDetailCategoryContract.View {
    /**
     * Collects the disposable of every request started by this presenter, so they can be disposed
     * together.
     */
    private val composite = CompositeDisposable()
    override fun getHighlights(categoryId: String) {
        detailCategory.showLoadingDetailCategory()
        // The token is stored under "TOKEN" with an empty default. Calling toString on the
        // nullable result means a null would be sent as the text "null".
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // The highlight request uses the fixed values 1 and 10 with the given category id.
        composite.add(
            this.apiHelper.getListCariPromoHighlight(token.toString(), 1, 10, categoryId, object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(response: ListCariPromoProduct) {
                    // Only an exact "OK" message reaches the view. Any other message shows nothing
                    // new, but the loader is still dismissed below.
                    if(response.message == "OK") {
                        detailCategory.successGetHighlights(response)
                    }

                    // Runs whatever the message was, so the loading indicator never stays up after
                    // a response arrives.
                    detailCategory.dismissLoadingDetailCategory()
                }

                override fun onFailure(e: Throwable) {
                    // Checks run in order. An HttpException with code 503 shows the server-problem
                    // dialog, while a 404 falls to the last branch. A SocketTimeoutException shows
                    // the timeout dialog, and anything else goes to the screen with its message,
                    // which may be null.
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        detailCategory.failedGetHighlights(e.message)
                    }

                    // Dismissed on every failure path as well, matching the show call at the start
                    // of the method.
                    detailCategory.dismissLoadingDetailCategory()
                }


            })
        )
    }

    /**
     * Unlike getHighlights, this request shows no loading indicator, so the screen gets no visual
     * feedback while it runs.
     */
    override fun getListCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getListCartCariPromo( token.toString(),object : ApiDataSource.Callback<ListCartCariPromo> {
                override fun onSuccess(response: ListCartCariPromo) {
                    // This endpoint signals success with "Success" rather than the "OK" used by
                    // the other list calls. A response carrying "OK" would be silently ignored.
                    if(response.message == "Success") {
                        detailCategory.succesGetListCartCariPromo(response)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        // This failure callback takes no message, so only the generic failure path
                        // is signalled.
                        detailCategory.failedGetListCartCariPromo()
                    }
                }
            })
        )
    }

    /**
     * Calls the shared promo list endpoint with fixed values 1 and 5, empty strings for the
     * merchant and poi positions, and false for the new-only flag.
     */
    override fun getListCariPromo(categoryId: String, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getListCariPromo( token.toString(),"", 1, 5, categoryId, "", location, false,"", object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(response: ListCariPromoProduct) {
                    if(response.message == "OK") {

                        detailCategory.succesGetListCariPromo(response)

                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        detailCategory.failedGetListCariPromo(e.message)
                    }
                }
            })
        )
    }

    /**
     * Same endpoint and paging as getListCariPromo, but it also passes merchantId and poiId.
     * Success goes to the poi-specific view method.
     */
    override fun getListCariPromoPoi(categoryId: String, merchantId: String, location: String, poiId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getListCariPromo( token.toString(), "", 1, 5, categoryId, merchantId, location, false, poiId, object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(response: ListCariPromoProduct) {
                    if(response.message == "OK") {

                        detailCategory.succesGetListCariPromoPoi(response)

                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        // Failures reuse the general list failure callback, so the screen cannot
                        // tell which list failed.
                        detailCategory.failedGetListCariPromo(e.message)
                    }
                }
            })
        )
    }

    /**
     * Same endpoint with the fixed values 1 and 10, caller-supplied merchantId and isNew, and an
     * empty poi id.
     */
    override fun getListCariPromoTerbaru(categoryId: String, merchantId: String, location: String, isNew: Boolean) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getListCariPromo( token.toString(),"", 1, 10, categoryId, merchantId, location, isNew, "", object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(response: ListCariPromoProduct) {
                    if(response.message == "OK") {

                        detailCategory.succesGetListCariPromoTerbaru(response)

                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        // Shares the general list failure callback with getListCariPromo and
                        // getListCariPromoPoi.
                        detailCategory.failedGetListCariPromo(e.message)
                    }
                }
            })
        )
    }

    /**
     * The placeholder type is passed straight through to the API.
     */
    override fun getPlaceholder(type: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getPlaceholder(token.toString(), type, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(response: Response) {
                    // No message check here; result is converted with toString, so a null result
                    // reaches the view as "null".
                    detailCategory.successGetPlaceholder(response.result.toString())
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        detailCategory.failedGetPlaceholder(e.message)
                    }
                }
            })
        )
    }

    /**
     * The loader is shown before the request, and the cart id is sent through toString, so a null
     * cartId becomes "null".
     */
    override fun addCartCariPromo(cartId: String?, request: RequestAddCartCariPromo) {
        detailCategory.showLoadingDetailCategory()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.addCartCariPromo( token.toString(), cartId.toString(), request, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(response: Response) {
                    // Expects results to hold a String; any other type fails the cast before the
                    // view is updated, and the loader below is then not dismissed.
                    detailCategory.succesAddCartCariPromo(response.results as String)
                    detailCategory.dismissLoadingDetailCategory()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        detailCategory.failedAddCartCariPromo(e.message)
                    }

                    // Dismissed after every failure branch, so the loader started for the add
                    // action always closes on error.
                    detailCategory.dismissLoadingDetailCategory()
                }
            })
        )
    }

    /**
     * Unlike the promo list calls, offset and limit come from the caller, which allows paging
     * through points of interest.
     */
    override fun getListPoi(search: String, offset: Int, limit: Int, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        composite.add(
            this.apiHelper.getListCariPromoPoi(token.toString(), search, offset, limit, location, object : ApiDataSource.Callback<ListCariPromoPoi> {
                override fun onSuccess(response: ListCariPromoPoi) {
                    // Points of interest are forwarded only on an exact "OK" message; other
                    // messages produce no view update.
                    if(response.message == "OK") {

                        detailCategory.succesGetListPoi(response)

                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (detailCategory as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException){
                        (detailCategory as BaseActivity).showTimeoutRequest()
                    } else {
                        // Any error that is neither a 5xx HttpException nor a timeout reaches the
                        // poi failure callback with its message.
                        detailCategory.failedgetListPoi(e.message)
                    }
                }
            })
        )
    }
}
