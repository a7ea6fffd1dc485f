package id.quadador.cariparkir.consumer.network

import io.reactivex.observers.DisposableObserver

/**
 * Base of an observer that only maps onNext: an error goes to the callback's onFailure, completion
 * reports nothing.
 */
abstract class CallbackObserver<T>(protected val callback: ApiDataSource.Callback<T>?) :
    DisposableObserver<T>() {

    /**
     * The callback is nullable. With no callback, errors are dropped silently.
     */
    override fun onError(e: Throwable) {
        callback?.onFailure(e)
    }

    /**
     * Completion reports nothing, so subclasses signal results only through onNext.
     */
    override fun onComplete() {
    }
}
