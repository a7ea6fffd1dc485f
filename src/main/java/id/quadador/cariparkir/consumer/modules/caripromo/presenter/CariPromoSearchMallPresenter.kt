/*
 * Fetches the deals of one mall and the user's cart for the mall screen. Each public method reads
 * the stored token, starts one ApiHelper call and passes the result to a matching view callback.
 * On failure, the error is turned into a message with getErrorBodyMessage. The two list methods
 * send the same request and differ only in which view callbacks they feed, so the inline list and
 * the expanded list can load independently. All subscriptions go into one shared
 * CompositeDisposable.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSearchMallContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

/**
 * Deals inside one mall for CariPromoSearchDetailMall, plus the cart count. The mall endpoint
 * takes no merchant filter.
 */
class CariPromoSearchMallPresenter(
    private val view: CariPromoSearchMallContract.View,
    private val apiHelper: ApiHelper
) : BasePresenter(), CariPromoSearchMallContract.Presenter {

    /**
     * Collects the subscription returned by each ApiHelper call made in this presenter.
     */
    private val disposable = CompositeDisposable()

    /**
     * Reads the token saved under "TOKEN" in the default preferences, using an empty string when
     * none is stored. The token is sent as stored, with no prefix.
     */
    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    override fun getListCartCariPromo() {
        // Success hands the whole cart to the view; failure hands over only the error message.
        disposable.add(apiHelper.getListCartCariPromo(token(),
            object : ApiDataSource.Callback<ListCartCariPromo> {
                override fun onSuccess(value: ListCartCariPromo) = view.succesGetListCartCariPromo(value)
                override fun onFailure(e: Throwable) = view.failedGetListCartCariPromo(e.getErrorBodyMessage())
            }))
    }

    /**
     * offset is sent as a number, but limit is turned into a string because
     * getListProductJelajahMall takes it that way. For example, offset 20 and limit 10 send 20 and
     * "10".
     */
    override fun getListPromoJelajahMall(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String,
                                         location: String, mallId: String) {
        disposable.add(apiHelper.getListProductJelajahMall(token(), search, offset, limit.toString(), categoryId, location, mallId,
            object : ApiDataSource.Callback<ListCariPromoProductMall> {
                override fun onSuccess(value: ListCariPromoProductMall) = view.succesGetListPromoJelajahMall(value)
                override fun onFailure(e: Throwable) = view.failedGetPromoJelajahMall(e.getErrorBodyMessage())
            }))
    }

    /**
     * Same list, delivered to the expanded (full-screen) list of the mall.
     */
    fun getListJelajahMallPromoExpand(search: String, offset: Int, limit: Int, categoryId: String, merchantId: String,
                                      location: String, mallId: String) {
        // This method is not part of CariPromoSearchMallContract.Presenter, so callers need this
        // concrete type to reach it.
        disposable.add(apiHelper.getListProductJelajahMall(token(), search, offset, limit.toString(), categoryId, location, mallId,
            object : ApiDataSource.Callback<ListCariPromoProductMall> {
                override fun onSuccess(value: ListCariPromoProductMall) = view.succesGetListPromoJelajahMallExpanded(value)
                override fun onFailure(e: Throwable) = view.failedGetListPromoJelajahMallExpanded(e.getErrorBodyMessage())
            }))
    }
}
