/*
 * Adapts an RxJava stream of Response to the callback: every emitted item goes to onSuccess, the
 * stream's error goes to onFailure, and completion is dropped.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class EditVehicleObserver(
    private val callback: ApiDataSource.Callback<Response>
) : DisposableObserver<Response>() {

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {}
}
