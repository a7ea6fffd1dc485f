/*
 * Loads nearby deals, adds a deal to the cart and reads the cart for the Sekitarmu screen. Each
 * method takes the stored token, starts one ApiHelper call and hands the outcome to the matching
 * CariPromoSekitarmuContract.Callback method. The subscriptions share one CompositeDisposable. The
 * class implements the contract's View, while the screen is reached through Callback.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSekitarmuContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

/**
 * Deals around the user's location (first page of 10), the cart count and add-to-cart for
 * CariPromoSekitarmu.
 */
class CariPromoSekitarmuPresenter(
    private val view: CariPromoSekitarmuContract.Callback,
    private val apiHelper: ApiHelper
) : BasePresenter(), CariPromoSekitarmuContract.View {

    /**
     * Holds the subscription of every call started by this presenter.
     */
    private val disposable = CompositeDisposable()

    /**
     * Reads the token stored under "TOKEN", using an empty string when it is absent. The token is
     * sent without a prefix.
     */
    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    override fun getListCariPromo(categoryId: String, merchantId: String, location: String, isNew: Boolean) {
        // The search text is empty and isNew is passed through unchanged, so only category,
        // merchant and location narrow the list.
        disposable.add(apiHelper.getListCariPromo(token(), "", 1, 10, categoryId, merchantId, location, isNew, "",
            object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(value: ListCariPromoProduct) = view.successGetListCariPromo(value)
                override fun onFailure(e: Throwable) = view.failedGetListCariPromo(e.getErrorBodyMessage())
            }))
    }

    /**
     * id names the deal to add; cariPromoBody carries its quantity and note.
     */
    override fun addCartCariPromo(id: String, cariPromoBody: RequestAddCartCariPromo) {
        disposable.add(apiHelper.addCartCariPromo(token(), id, cariPromoBody,
            object : ApiDataSource.Callback<Response> {
                // The server's result is passed on as text, or as an empty string when the result
                // is null.
                override fun onSuccess(value: Response) = view.succesAddCartCariPromo(value.result?.toString() ?: "")
                override fun onFailure(e: Throwable) = view.failedAddCartCariPromo(e.getErrorBodyMessage())
            }))
    }

    override fun getListCartCariPromo() {
        disposable.add(apiHelper.getListCartCariPromo(token(),
            object : ApiDataSource.Callback<ListCartCariPromo> {
                override fun onSuccess(value: ListCartCariPromo) = view.succesGetListCartCariPromo(value)
                // The failure passes on no message, so the error body is not read here.
                override fun onFailure(e: Throwable) = view.failedGetListCartCariPromo()
            }))
    }
}
