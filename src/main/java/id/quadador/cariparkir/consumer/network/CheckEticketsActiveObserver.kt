/*
 * Connects an RxJava stream of ResponseCheckEticketsActive to the callback: emitted values go to
 * onSuccess and errors go to onFailure as received.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import io.reactivex.observers.DisposableObserver

class CheckEticketsActiveObserver  (private val callback : ApiDataSource.Callback<ResponseCheckEticketsActive>) : DisposableObserver<ResponseCheckEticketsActive  >(){
    /**
     * Completion reports nothing, so the callback hears only about a value or an error.
     */
    override fun onComplete() {

    }

    override fun onNext(value: ResponseCheckEticketsActive) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
