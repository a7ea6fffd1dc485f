/*
 * Sends each Response emitted by the stream to callback.onSuccess and any error unchanged to
 * callback.onFailure; HTTP error bodies are left unread, and completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class PayByWalletDefaultWithPromoObserver(private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
