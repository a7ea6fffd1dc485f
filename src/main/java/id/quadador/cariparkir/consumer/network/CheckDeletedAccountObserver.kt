/*
 * Delivers CheckDeleteResponse values from an RxJava stream to an ApiDataSource callback through
 * onSuccess and errors through onFailure; as a DisposableObserver it stops receiving once
 * disposed.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteResponse
import io.reactivex.observers.DisposableObserver

class CheckDeletedAccountObserver(private val callback: ApiDataSource.Callback<CheckDeleteResponse>):
        DisposableObserver<CheckDeleteResponse>(){

    override fun onNext(value: CheckDeleteResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
