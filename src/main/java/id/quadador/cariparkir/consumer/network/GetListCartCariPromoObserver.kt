/*
 * Relays a ListCartCariPromo stream to an ApiDataSource callback: each value goes to onSuccess, an
 * error to onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import io.reactivex.observers.DisposableObserver

class GetListCartCariPromoObserver(private val callback: ApiDataSource.Callback<ListCartCariPromo>) : DisposableObserver<ListCartCariPromo>() {
    override fun onNext(value: ListCartCariPromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
