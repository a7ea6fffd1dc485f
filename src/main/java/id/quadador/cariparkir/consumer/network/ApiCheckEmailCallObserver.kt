/*
 * Forwards CheckResponse values from an RxJava stream to an ApiDataSource callback's onSuccess and
 * errors to onFailure; as a DisposableObserver it can be disposed to stop delivery.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import io.reactivex.observers.DisposableObserver

class ApiCheckEmailCallObserver(private val callback: ApiDataSource.Callback<CheckResponse>)
    : DisposableObserver<CheckResponse>() {
    override fun onNext(t: CheckResponse) {
        callback.onSuccess(t)
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
