/*
 * Passes each ListTicketExpired that an RxJava stream emits to the callback's onSuccess, and any
 * error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import io.reactivex.observers.DisposableObserver

class GetETicketExpiredCariPromoObserver(
    private val callback: ApiDataSource.Callback<ListTicketExpired>
) : DisposableObserver<ListTicketExpired>() {

    /**
     * Invoked once per item, so repeated emissions mean repeated onSuccess calls.
     */
    override fun onNext(t: ListTicketExpired) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
