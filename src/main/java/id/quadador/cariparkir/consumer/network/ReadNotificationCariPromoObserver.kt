/*
 * Passes each Response item to callback.onSuccess and each error as received to
 * callback.onFailure; completion of the stream reaches no one.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class ReadNotificationCariPromoObserver(private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
