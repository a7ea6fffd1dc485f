/*
 * Turns an RxJava stream of Response into callback calls: onSuccess for each emitted item,
 * onFailure for the error, and none for completion.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class GetCategoryNewsObserver(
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
