/*
 * Forwards the Response from the subscribed stream to callback.onSuccess, and any error,
 * unchanged, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class CheckOkToGiveRatingObserver  (private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>(){
    /**
     * Completion triggers no callback.
     */
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
