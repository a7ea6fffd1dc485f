/*
 * Loads the CariPromo e-voucher lists and the redeem and default e-ticket calls for the view it
 * was given. Each list request runs on a new thread and answers on the main thread. On success,
 * shown records which status is on screen and stitches earlier pages under the new one before the
 * view gets the response. Every request is kept in one CompositeDisposable, which onDestroy ends.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import com.ixvevio.libext.utils.KeyPrefs

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.network.GetETicketActiveCariPromoObserver
import id.quadador.cariparkir.consumer.network.GetETicketExpiredCariPromoObserver
import id.quadador.cariparkir.consumer.network.GetETicketUsedCariPromoObserver
import id.quadador.cariparkir.consumer.network.GetETicketWaitingCariPromoObserver
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * CariPromo e-voucher lists of the e-ticket tab, by status (waiting, active, used, expired), and
 * the redeem calls. A list comes a page at a time (offset is the 1-based page); the paginate
 * variants load a later page, shown under the pages before it. The status shown last is kept in the
 * KEY_IS_*_CARI_PROMO preferences, which the tab's scroll listener reads to page it.
 */
class CariPromoTicketPresenter(
    private val view: CariPromoTicketContract.Callback,
    private val apiHelper: ApiHelper
) : BasePresenter(), CariPromoTicketContract.View {

    /**
     * Holds every request made here, so that onDestroy can end them all at once.
     */
    private val disposable = CompositeDisposable()
    /**
     * Maps each status key to the pages loaded so far. Each page's own results are kept
     * separately, in the order of their page numbers.
     */
    private val pages = HashMap<String, List<List<Any?>>>()

    /**
     * Reads the saved session token, or an empty string if none is saved. The list calls add the
     * Bearer prefix here; the redeem and default calls pass the raw token to ApiHelper.
     */
    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    /**
     * Wraps the two lambdas as an ApiDataSource.Callback, turning a failure into the error body's
     * message.
     */
    private fun <T> callback(success: (T) -> Unit, failure: (String) -> Unit) = object : ApiDataSource.Callback<T> {
        override fun onSuccess(value: T) = success(value)
        override fun onFailure(e: Throwable) = failure(e.getErrorBodyMessage())
    }

    private fun <T> list(call: Observable<T>, observer: DisposableObserver<T>) {
        // The request is sent on a fresh thread and its answer is handled on the main thread,
        // where the view may be touched.
        disposable.add(call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribeWith(observer))
    }

    /** Marks the status of [key] as the one shown and puts a later [page] under the pages before it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> shown(key: String, page: String, results: List<T>) {
        // Exactly one of the four status flags ends up true: the one for key. apply() writes in
        // the background.
        PreferenceManager.getDefaultSharedPreferences(Application.instance).edit().apply {
            for (k in listOf(KeyPrefs.KEY_IS_WAITING_CARI_PROMO, KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO,
                    KeyPrefs.KEY_IS_USED_CARI_PROMO, KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO)) putBoolean(k, k == key)
        }.apply()
        // page must be a whole number, or toInt throws. Page "1" takes nothing, which starts the
        // status over; page "3" keeps the first two stored pages.
        val before = (pages[key] ?: emptyList()).take(page.toInt() - 1)
        // A copy of the new page is stored before the earlier pages are added to it, so each
        // stored page holds only its own items.
        pages[key] = before + listOf(results.toList())
        // The response's list is changed in place and must be a mutable ArrayList. For example,
        // with page 1 [a, b] stored and page 2 answering [c], the view receives [a, b, c].
        if (page != "1") (results as ArrayList<T>).addAll(0, before.flatten() as List<T>)
    }

    /**
     * Each plain getter loads page "1" of its status, resetting that status's stored pages when
     * the answer arrives.
     */
    override fun getTicketWaiting(search: String) = getTicketWaitingPaginate(search, "1")

    override fun getTicketActive(search: String, longlat: String) = getTicketActivePaginate(search, "1", longlat)

    override fun getTicketUsed(search: String) = getTicketUsedPaginate(search, "1")

    override fun getTicketExpired(search: String) = getTicketExpiredPaginate(search, "1")

    /**
     * shown runs before the view callback, so the view sees the stitched list and the updated
     * status flags.
     */
    fun getTicketWaitingPaginate(search: String, page: String) = list(apiHelper.apiService.getListTicketWaiting("Bearer " + token(), "waiting", search, page),
        GetETicketWaitingCariPromoObserver(callback({ shown(KeyPrefs.KEY_IS_WAITING_CARI_PROMO, page, it.results); view.successTicketWaiting(it) }, { view.failedTicketWaiting(it) })))

    fun getTicketActivePaginate(search: String, page: String, longlat: String) = list(apiHelper.apiService.getListTicketActive("Bearer " + token(), "active", search, longlat, page),
        GetETicketActiveCariPromoObserver(callback({ shown(KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO, page, it.results); view.successTicketActive(it) }, { view.failedTicketActive(it) })))

    fun getTicketUsedPaginate(search: String, page: String) = list(apiHelper.apiService.getListTicketUsed("Bearer " + token(), "used", search, page),
        GetETicketUsedCariPromoObserver(callback({ shown(KeyPrefs.KEY_IS_USED_CARI_PROMO, page, it.results); view.successTicketUsed(it) }, { view.failedTicketUsed(it) })))

    fun getTicketExpiredPaginate(search: String, page: String) = list(apiHelper.apiService.getListTicketExpired("Bearer " + token(), "expired", search, page),
        GetETicketExpiredCariPromoObserver(callback({ shown(KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO, page, it.results); view.successTicketExpired(it) }, { view.failedTicketExpired(it) })))

    /**
     * Each of the redeem and default calls answers straight to the view, without touching the page
     * store or the status flags.
     */
    override fun redeemVoucherCariPromo(body: RequestRedeemVoucher) {
        disposable.add(apiHelper.redeemVoucherCariPromo(token(), body,
            callback<RedeemCariPromoResponse>({ view.successRedeemVoucherCaripromo(it) }, { view.failedRedeemVoucherCaripromo(it) })))
    }

    override fun reedemGilaDiskon(body: RequestGilaDiskon) {
        disposable.add(apiHelper.reedemGilaDiskon(token(), body,
            callback<ReedemGilaDiskon>({ view.successReedemGilaDiskon(it) }, { view.failedReedemGilaDiskon(it) })))
    }

    override fun getDefaultCariPromo() {
        disposable.add(apiHelper.getDefaultEticket(token(),
            callback<DefaultEticket>({ view.successGetDefaultCariPromo(it) }, { view.failedGetDefaultCariPromo(it) })))
    }

    // Ends the voucher list and redeem requests still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }
}
