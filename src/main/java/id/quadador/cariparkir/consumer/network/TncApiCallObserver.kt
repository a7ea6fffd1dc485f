/*
 * Forwards each TncResponse from an RxJava stream to callback.onSuccess, and any stream error,
 * unchanged, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.TncResponse

import io.reactivex.observers.DisposableObserver

class TncApiCallObserver(private val callback: ApiDataSource.Callback<TncResponse>)
    : DisposableObserver<TncResponse>() {
    /**
     * Empty, so the callback is never told when the stream completes.
     */
    override fun onComplete() {
    }

    override fun onNext(value: TncResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
