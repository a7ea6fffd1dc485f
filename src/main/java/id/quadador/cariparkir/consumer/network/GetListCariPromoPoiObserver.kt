/*
 * Forwards each emitted ListCariPromoPoi to callback.onSuccess and a stream error to
 * callback.onFailure; completion is ignored, and the callback is non-null.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import io.reactivex.observers.DisposableObserver

class GetListCariPromoPoiObserver(private val callback: ApiDataSource.Callback<ListCariPromoPoi>) : DisposableObserver<ListCariPromoPoi>() {
    override fun onNext(value: ListCariPromoPoi) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
