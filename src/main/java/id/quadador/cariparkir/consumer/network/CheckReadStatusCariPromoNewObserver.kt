/*
 * Sends each Response the stream emits to callback.onSuccess and a terminal error to
 * callback.onFailure, and does nothing on completion.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class CheckReadStatusCariPromoNewObserver (private val callback : ApiDataSource.Callback<Response>): DisposableObserver<Response>(){
    override fun onComplete() {

    }

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
