package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

/**
 * CariPromo e-voucher lists of the e-ticket tab, by status (waiting, active, used, expired), and
 * the redeem calls. The list endpoint has no page parameter, so the paginate variants reload the
 * list.
 */
class CariPromoTicketPresenter(
    private val view: CariPromoTicketContract.Callback,
    private val apiHelper: ApiHelper
) : BasePresenter(), CariPromoTicketContract.View {

    private val disposable = CompositeDisposable()

    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    private fun <T> callback(success: (T) -> Unit, failure: (String) -> Unit) = object : ApiDataSource.Callback<T> {
        override fun onSuccess(value: T) = success(value)
        override fun onFailure(e: Throwable) = failure(e.getErrorBodyMessage())
    }

    override fun getTicketWaiting(search: String) {
        disposable.add(apiHelper.getETicketWaitingCariPromo(token(), "waiting", search,
            callback<ListTicketWaiting>({ view.successTicketWaiting(it) }, { view.failedTicketWaiting(it) })))
    }

    override fun getTicketActive(search: String, longlat: String) {
        disposable.add(apiHelper.getETicketActiveCariPromo(token(), "active", search, longlat,
            callback<ListTicketUsed>({ view.successTicketActive(it) }, { view.failedTicketActive(it) })))
    }

    override fun getTicketUsed(search: String) {
        disposable.add(apiHelper.getETicketUsedCariPromo(token(), "used", search,
            callback<ListTicketActive>({ view.successTicketUsed(it) }, { view.failedTicketUsed(it) })))
    }

    override fun getTicketExpired(search: String) {
        disposable.add(apiHelper.getETicketExpiredCariPromo(token(), "expired", search,
            callback<ListTicketExpired>({ view.successTicketExpired(it) }, { view.failedTicketExpired(it) })))
    }

    fun getTicketWaitingPaginate(search: String, page: String) = getTicketWaiting(search)

    fun getTicketActivePaginate(search: String, page: String, longlat: String) = getTicketActive(search, longlat)

    fun getTicketUsedPaginate(search: String, page: String) = getTicketUsed(search)

    fun getTicketExpiredPaginate(search: String, page: String) = getTicketExpired(search)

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
}
