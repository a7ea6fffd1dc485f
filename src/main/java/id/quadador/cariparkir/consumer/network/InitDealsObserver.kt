/*
 * Bridges an RxJava stream of InitDealsResponse to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, and completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.InitDealsResponse
import io.reactivex.observers.DisposableObserver

class InitDealsObserver(private val callback: ApiDataSource.Callback<InitDealsResponse>) : DisposableObserver<InitDealsResponse>() {
    override fun onNext(value: InitDealsResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
