/*
 * Bridges an RxJava Response stream to the callback: onSuccess fires once per emitted item,
 * onFailure fires on the error, and completion fires nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class GetBrandHondaObserver(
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
