/*
 * Sends each Response of the stream to callback.onSuccess and every error unchanged to
 * callback.onFailure; onComplete is a no-op, so completion goes unreported.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class SaveOrderMotoRequestObserver(private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
