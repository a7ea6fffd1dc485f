/*
 * Relays a ListMerchant stream to an ApiDataSource callback: each value goes to onSuccess, an
 * error to onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import io.reactivex.observers.DisposableObserver

class GetListMerchantCariPromoObserver(private val callback: ApiDataSource.Callback<ListMerchant>) : DisposableObserver<ListMerchant>() {
    override fun onNext(value: ListMerchant) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
