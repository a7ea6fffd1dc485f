/*
 * Passes each ListTicketUsed from an RxJava stream to the callback's onSuccess, and the stream's
 * error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import io.reactivex.observers.DisposableObserver

class GetETicketActiveCariPromoObserver(
    private val callback: ApiDataSource.Callback<ListTicketUsed>
) : DisposableObserver<ListTicketUsed>() {

    override fun onNext(t: ListTicketUsed) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so the callback hears nothing when the stream completes.
     */
    override fun onComplete() {

    }
}
