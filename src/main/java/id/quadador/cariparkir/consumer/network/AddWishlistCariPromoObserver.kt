/*
 * Passes the outcome of an RxJava Response stream on to an ApiDataSource callback, onNext to
 * onSuccess and onError to onFailure, with completion unhandled.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class AddWishlistCariPromoObserver(private val callback: ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
