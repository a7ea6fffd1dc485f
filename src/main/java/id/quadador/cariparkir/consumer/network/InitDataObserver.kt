/*
 * Bridges an RxJava stream of InitDataResponse to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.InitDataResponse
import io.reactivex.observers.DisposableObserver

class InitDataObserver(private val callback: ApiDataSource.Callback<InitDataResponse>) : DisposableObserver<InitDataResponse>() {
    override fun onNext(value: InitDataResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
