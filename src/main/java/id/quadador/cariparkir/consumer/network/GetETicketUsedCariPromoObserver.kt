/*
 * Delivers each ListTicketActive item from an RxJava stream to the callback's onSuccess, and the
 * stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import io.reactivex.observers.DisposableObserver

class GetETicketUsedCariPromoObserver(
    private val callback: ApiDataSource.Callback<ListTicketActive>
) : DisposableObserver<ListTicketActive>() {

    override fun onNext(t: ListTicketActive) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Does nothing, so completion is not reported to the callback.
     */
    override fun onComplete() {

    }
}
