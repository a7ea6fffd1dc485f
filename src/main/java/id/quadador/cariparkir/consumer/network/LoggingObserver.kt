package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Result
import io.reactivex.observers.DisposableObserver

/**
 * Passes each Result emitted by an RxJava stream to callback.onSuccess and any error to
 * callback.onFailure; completion does nothing.
 */
class LoggingObserver(private val callback: ApiDataSource.Callback<Result>) : DisposableObserver<Result>() {
    override fun onNext(value: Result) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
