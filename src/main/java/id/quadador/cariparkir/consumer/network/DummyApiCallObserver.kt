/*
 * Forwards each DUmmyResponse from the subscribed stream to callback.onSuccess, and any error,
 * unchanged, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.DUmmyResponse
import io.reactivex.observers.DisposableObserver

class DummyApiCallObserver  (private val callback : ApiDataSource.Callback<DUmmyResponse>) : DisposableObserver<DUmmyResponse>(){
    /**
     * Completion is ignored, so the callback hears only values and errors.
     */
    override fun onComplete() {

    }

    override fun onNext(value: DUmmyResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
