/*
 * Passes each MallList from the stream to the callback's onSuccess and any error to onFailure;
 * completion reports nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import io.reactivex.observers.DisposableObserver

class GetListMallObserver(private val callback: ApiDataSource.Callback<MallList>) : DisposableObserver<MallList>() {
    override fun onNext(value: MallList) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
