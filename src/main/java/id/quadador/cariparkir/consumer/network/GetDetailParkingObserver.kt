/*
 * Relays each Response from an RxJava stream to the callback's onSuccess and the error to
 * onFailure; stream completion is not passed on.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class GetDetailParkingObserver(
    private val callback: ApiDataSource.Callback<Response>
) : DisposableObserver<Response>() {

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
