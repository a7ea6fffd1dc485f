/*
 * Passes each CheckVersionResponse to callback.onSuccess and any error, as is, to
 * callback.onFailure; the callback receives nothing on completion.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CheckVersionResponse
import io.reactivex.observers.DisposableObserver

class CheckVersionCallObserver  (private val callback : ApiDataSource.Callback<CheckVersionResponse>) : DisposableObserver<CheckVersionResponse  >(){
    override fun onComplete() {

    }

    override fun onNext(value: CheckVersionResponse) {
        callback.onSuccess(value)
    }

    /**
     * No error is mapped or retried here.
     */
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
