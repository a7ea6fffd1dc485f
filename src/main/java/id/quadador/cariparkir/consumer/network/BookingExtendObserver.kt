/*
 * Adapts an RxJava Result stream to an ApiDataSource callback: values go to onSuccess, errors go
 * to onFailure, and an empty completion calls nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Result
import io.reactivex.observers.DisposableObserver

class BookingExtendObserver(private val callback: ApiDataSource.Callback<Result>):DisposableObserver<Result>(){
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

    override fun onNext(value: Result) {
        callback.onSuccess(value)
    }

}
