/*
 * Connects an RxJava Response stream to an ApiDataSource callback, forwarding emitted values to
 * onSuccess and the error to onFailure while completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class CancelPaymentCariPromoObserver(
        private val callback: ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

}
