/*
 * Bridges an RxJava stream of InitParkingLocationResponse to an ApiDataSource callback: each value
 * goes to onSuccess, any error goes to onFailure, and completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.InitParkingLocationResponse
import io.reactivex.observers.DisposableObserver

class InitParkingLocationObserver(private val callback: ApiDataSource.Callback<InitParkingLocationResponse>) : DisposableObserver<InitParkingLocationResponse>() {
    override fun onNext(value: InitParkingLocationResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
