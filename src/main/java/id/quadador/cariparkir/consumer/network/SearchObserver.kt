/*
 * Adapts an RxJava stream of Response to an ApiDataSource.Callback: each emitted value is passed
 * to onSuccess and any error is passed to onFailure untouched.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response

import io.reactivex.observers.DisposableObserver

class SearchObserver(private val callback: ApiDataSource.Callback<Response>)
    : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
