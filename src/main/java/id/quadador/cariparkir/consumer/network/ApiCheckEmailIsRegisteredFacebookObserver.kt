/*
 * Turns RxJava events for a CheckResponse into ApiDataSource callback calls: each value reaches
 * onSuccess, an error reaches onFailure, and the completion signal is dropped.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import io.reactivex.observers.DisposableObserver

class ApiCheckEmailIsRegisteredFacebookObserver(private val callback: ApiDataSource.Callback<CheckResponse>)
    : DisposableObserver<CheckResponse>() {
    override fun onNext(t: CheckResponse) {
        callback.onSuccess(t)
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
