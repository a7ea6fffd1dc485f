/*
 * Relays a Response stream to an ApiDataSource callback: each value goes to onSuccess, an error to
 * onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class GetListServiceObserver2(private val callback: ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
