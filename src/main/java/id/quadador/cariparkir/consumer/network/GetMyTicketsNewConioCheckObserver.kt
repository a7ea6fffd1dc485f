/*
 * Relays a TicketsNewResponse stream to an ApiDataSource callback: each emitted value goes to
 * onSuccess, an error to onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import io.reactivex.observers.DisposableObserver

class GetMyTicketsNewConioCheckObserver(private val callback: ApiDataSource.Callback<TicketsNewResponse>) : DisposableObserver<TicketsNewResponse>() {
    override fun onNext(value: TicketsNewResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
