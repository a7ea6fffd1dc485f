/*
 * Relays DefaultEticket items from an RxJava stream to the callback's onSuccess and the stream's
 * error to onFailure; nothing is sent when the stream completes.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import io.reactivex.observers.DisposableObserver

class GetDefaultEticketObserver(
    private val callback: ApiDataSource.Callback<DefaultEticket>
) : DisposableObserver<DefaultEticket>() {

    override fun onNext(t: DefaultEticket) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
