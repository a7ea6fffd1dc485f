/*
 * Relays a ListTicketWaiting stream to an ApiDataSource callback: each emitted value goes to
 * onSuccess, an error to onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import io.reactivex.observers.DisposableObserver

class GetETicketWaitingCariPromoObserver(private val callback: ApiDataSource.Callback<ListTicketWaiting>) : DisposableObserver<ListTicketWaiting>() {
    override fun onNext(value: ListTicketWaiting) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
