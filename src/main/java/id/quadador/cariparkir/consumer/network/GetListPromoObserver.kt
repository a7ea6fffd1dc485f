/*
 * Passes each Promos value from the stream to the callback's onSuccess and any error to onFailure;
 * completion reports nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.Promos
import io.reactivex.observers.DisposableObserver

class GetListPromoObserver(private val callback: ApiDataSource.Callback<Promos>) : DisposableObserver<Promos>() {
    override fun onNext(value: Promos) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
