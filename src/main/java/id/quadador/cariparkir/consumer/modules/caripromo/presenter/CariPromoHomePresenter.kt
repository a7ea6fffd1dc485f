/*
 * Loads the data for the promo home screen from the API: banners, categories, cart, promo lists,
 * placeholder text, merchants, points of interest, wishlist, notifications and malls. It also adds
 * items to the cart and hands each result to the fragment. Every public method follows the same
 * path: it reads the saved token, starts one ApiHelper call, adds the returned Disposable to the
 * shared container, and sends the callback's outcome to a matching fragment method. Success is
 * usually forwarded only when the body's message equals a fixed text. Failures are sorted the same
 * way in every method: HTTP 5xx, then socket timeout, then a method-specific failure. Some methods
 * also show and hide the fragment's spinner around the call. onDestroyView ends all of this at
 * once.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.ixvevio.libext.network.ApiLibextHelper

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoFragment
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoHomeContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * The presenter holds the concrete CariPromoFragment rather than an interface, so every callback
 * below calls straight into that one fragment instance. The overridden methods come from
 * CariPromoHomeContract.view.
 */
class CariPromoHomePresenter(
    private val view: CariPromoFragment,
    private val apiHelper: ApiHelper
): BasePresenter(), CariPromoHomeContract.view {

    private val apiLibextHelper = ApiLibextHelper.getInstance()
    /**
     * A single container for every request started here, so one dispose call in onDestroyView
     * cancels all of them together, whichever method started them.
     */
    private val disposable = CompositeDisposable()

    private val gson = Gson()

    /**
     * Ends the requests still out, and any made later, once the fragment's view is gone, so that
     * no answer reaches a view that is no longer there.
     */
    fun onDestroyView() {
        disposable.dispose()
    }

    /**
     * Requests the first page of banners (arguments 1 and 10) for the "MainPage CariPromo" tag.
     * The spinner goes up before the request starts and comes down in both callbacks, so it always
     * closes once the call ends.
     */
    override fun getHighlights() {
        view.showLoading()
        // The token is read again on each call rather than cached, so a token saved after login is
        // used by the very next request.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromoBanner(token.toString(), 1, 10, "MainPage CariPromo", "true", object :
            ApiDataSource.Callback<CariPromoBannerMain>{
            override fun onSuccess(value: CariPromoBannerMain) {
                // The fragment is updated only when the body's message is exactly "OK". Any other
                // message is dropped without a failure callback; the spinner is hidden either way.
                if(value.message == "OK"){
                    view.successGetHighlights(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                // The order of checks matters. A 503 HttpException goes to serverTrouble. A 404 or
                // other non-5xx HttpException falls through to failedGetHighlights with its
                // message. A SocketTimeoutException is caught by the second branch only because it
                // is never an HttpException.
                if(e is HttpException && e.code() >= 500){
                    view.serverTrouble()
                }else if(e is SocketTimeoutException){
                    view.timeoutRequest()
                }else{
                    view.failedGetHighlights(e.message)
                }
                view.dismissLoading()
            }
        }))
    }

    /**
     * Same spinner and message pattern as getHighlights, but with the token as the only request
     * argument. When several spinner-showing calls run together, the first one to finish hides the
     * spinner while the others are still pending.
     */
    override fun getCategories() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getCategoriesCariPromo(
            token.toString(),
            object :ApiDataSource.Callback<CariPromoCategories>{
                override fun onSuccess(value: CariPromoCategories) {
                    if(value.message == "OK"){
                        view.successGetCategories(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetCategories(e.message)
                    }
                    view.dismissLoading()
                }
            }
        ))
    }

    /**
     * Sends the same request as getCategories and differs only in its success target,
     * successGetCategoriesDeeplink. A failure goes to the same failedGetCategories as the normal
     * path, so the fragment cannot tell which of the two asked.
     */
    override fun getCategoriesFromDeeplink() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getCategoriesCariPromo(
            token.toString(),
            object :ApiDataSource.Callback<CariPromoCategories>{
                override fun onSuccess(value: CariPromoCategories) {
                    if(value.message == "OK"){
                        view.successGetCategoriesDeeplink(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetCategories(e.message)
                    }
                    view.dismissLoading()
                }
            }
        ))
    }

    /**
     * Leaves the spinner alone in all outcomes. Its check is on "Success" rather than "OK", so a
     * body reporting "OK" is ignored here and no callback fires.
     */
    override fun getListCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCartCariPromo(
            token.toString(),
            object : ApiDataSource.Callback<ListCartCariPromo>{
                override fun onSuccess(value: ListCartCariPromo) {
                    if(value.message == "Success"){
                        view.succesGetListCartCariPromo(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        // Unlike the other failure branches, no exception message is passed on for
                        // a failed cart list.
                        view.failedGetListCartCariPromo()
                    }
                }
            }
        ))
    }

    /**
     * Uses a different endpoint but returns the same CariPromoCategories model as getCategories.
     * Success has its own callback, while failure shares failedGetCategories with both category
     * calls.
     */
    override fun getCategoriesCariPromoList() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getCategoriesCariPromoList(
            token.toString(),
            object :ApiDataSource.Callback<CariPromoCategories>{
                override fun onSuccess(value: CariPromoCategories) {
                    if(value.message == "OK"){
                        view.successGetCategoriesList(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetCategories(e.message)
                    }
                    view.dismissLoading()
                }
            }
        ))
    }

    /**
     * The four promo-list methods below share apiHelper.getListCariPromo and differ only in which
     * slots they fill. The third argument is the page, since the next-page variant passes its page
     * there. Here the page is fixed at 1 with 5 in the fourth slot, filtered by category and
     * location, with no merchant, isNew false and no poiId.
     */
    override fun getListCariPromo(categoryId: String, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        // The empty strings and false fill the filters this method does not use. Only categoryId
        // and location come from the caller.
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", 1, 5, categoryId, "", location, false, "",
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) {
                    if(value.message == "OK"){
                        view.succesGetListCariPromo(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Fills only location and the final poiId slot and leaves the category empty. The result has
     * its own success callback, but failure shares failedGetListCariPromo with the other list
     * methods.
     */
    override fun getListCariPromoPOI(location: String, poiId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", 1, 5, "", "", location, false, poiId,
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) {
                    if(value.message == "OK"){
                        view.succesGetListCariPromoPOI(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Always asks for page 1 with 10 in the fourth slot. The caller sets category, merchant,
     * location and isNew, and the result arrives at its own callback.
     */
    override fun getListCariPromoTerbaru(categoryId: String, merchantId: String, location: String, isNew: Boolean) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", 1, 10, categoryId, merchantId, location, isNew, "",
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) {
                    if(value.message == "OK"){
                        view.succesGetListCariPromoTerbaru(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Sends the same request as getListCariPromoTerbaru, except that the page comes from the
     * caller. For example, page 3 asks for the third page with 10 in the fourth slot. No page
     * counter is kept here, so the caller must track and increase it.
     */
    override fun getListCariPromoTerbaruNextPage(categoryId: String, merchantId: String, location: String, isNew: Boolean, page: Int) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", page, 10, categoryId, merchantId, location, isNew, "",
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) {
                    if(value.message == "OK"){
                        // Results go to a separate callback from the first page, so the fragment
                        // can tell a first load from a further page.
                        view.successGetListCariPromoTerbaruNextPage(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Calls a different endpoint, getListNewCariPromo. The limit and offset arrive as strings and
     * are passed through unchanged. Success still requires message "OK".
     */
    override fun getListCariPromoNews(limit: String, offset: String, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListNewCariPromo(token.toString(), limit, offset, location,
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) {
                    if(value.message == "OK"){
                        view.successGetListCariPromoNews(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Success forwards the body's result as text without any message check, unlike the list calls.
     * The spinner is never touched.
     */
    override fun getPlaceholder(type: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getPlaceholder(token.toString(), type, object :ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // Reads the result field here, whereas addCartCariPromo reads results. The two are
                // separate fields of Response.
                view.successGetPlaceholder(value.result.toString())
            }

            override fun onFailure(e: Throwable) {
                if(e is HttpException && e.code() >= 500){
                    view.serverTrouble()
                }else if(e is SocketTimeoutException){
                    view.timeoutRequest()
                }else{
                    view.failedGetPlaceholder(e.message)
                }
            }
        }))
    }

    /**
     * A null deviceToken reaches the API as the text "null", because Kotlin's toString on a null
     * reference returns that text.
     */
    override fun addCartCariPromo(deviceToken: String?, request: RequestAddCartCariPromo) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.addCartCariPromo(token.toString(), deviceToken.toString(), request,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // results must hold a String. If it does not, the cast throws inside onSuccess
                    // before dismissLoading runs, and the spinner stays up.
                    view.succesAddCartCariPromo(value.results as String)
                    view.dismissLoading()
                }

                // Failure hides the spinner after whichever branch runs, so a failed add always
                // ends the loading state.
                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedAddCartCariPromo(e.message)
                    }
                    view.dismissLoading()
                }
            }))
    }

    /**
     * Search text, offset, limit, location and category all come from the caller and are passed
     * through as they are. Nothing is validated here, so paging by offset is left to the caller.
     */
    override fun getListMerchantCariPromo(search: String, offset: Int, limit: Int, location: String, categoryId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListMerchantCariPromo(token.toString(), search, offset, limit, location, categoryId,
            object : ApiDataSource.Callback<ListMerchant>{
                override fun onSuccess(value: ListMerchant) {
                    if(value.message == "OK"){
                        view.succesGetListMerchantCariPromo(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        // Failures other than 5xx and timeout reach
                        // failedgetListMerchantCariPromo, spelled with a lowercase "get", together
                        // with the exception message.
                        view.failedgetListMerchantCariPromo(e.message)
                    }
                }
            }))
    }

    /**
     * Fetches points of interest with the same caller-supplied search, offset, limit and location
     * pattern as the merchant list, without a category. Success requires message "OK".
     */
    override fun getListPoi(search: String, offset: Int, limit: Int, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromoPoi(token.toString(),search, offset, limit, location,
            object : ApiDataSource.Callback<ListCariPromoPoi>{
                override fun onSuccess(value: ListCariPromoPoi) {
                    if(value.message == "OK"){
                        view.succesGetListPoi(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedgetListPoi(e.message)
                    }
                }
            }))
    }

    /**
     * Like the cart list, this requires message "Success" rather than "OK" before the fragment is
     * updated. Unlike the cart list, it raises the spinner.
     */
    override fun getWishlistCariPromo() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getWishlistCariPromo(
            token.toString(),
            object : ApiDataSource.Callback<WishlistCariPromo>{
                override fun onSuccess(value: WishlistCariPromo) {
                    if(value.message == "Success"){
                        view.successGetWishlistCariPromo(value)
                    }
                    // As in the highlight and category calls, the spinner here is hidden whether
                    // or not the message matched.
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetWishlistCariPromo(e.message)
                    }
                    view.dismissLoading()
                }
            }
        ))
    }

    /**
     * Passes the fixed values 100 and 1 after the token, so every call fetches the same slice of
     * notifications. The spinner is hidden in both callbacks.
     */
    override fun getNotificationListCariPromo() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListNotificationCariPromo(
            token.toString(), 100, 1,
            object : ApiDataSource.Callback<ListNotificationCariPromo>{
                override fun onSuccess(value: ListNotificationCariPromo) {
                    if(value.message == "OK"){
                        view.successGetListNotifCariPromo(value)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        view.serverTrouble()
                    }else if(e is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        view.failedGetListNotifCariPromo(e.message)
                    }
                    view.dismissLoading()
                }
            }
        ))
    }

    /**
     * Requests the mall list with only the token and leaves the spinner alone.
     */
    override fun getListMall() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable.add(apiHelper.getListMall(token.toString(), object : ApiDataSource.Callback<MallList>{
            override fun onSuccess(value: MallList) {
                if(value.message == "OK"){
                    view.succesGetListMall(value)
                }
            }

            override fun onFailure(e: Throwable) {
                if(e is HttpException && e.code() >= 500){
                    view.serverTrouble()
                }else if(e is SocketTimeoutException){
                    view.timeoutRequest()
                }else{
                    // Unlike the other failure branches, this passes message.toString(), so a null
                    // exception message arrives as the text "null" rather than as null.
                    view.failedListMall(e.message.toString())
                }
            }
        }))
    }
}
