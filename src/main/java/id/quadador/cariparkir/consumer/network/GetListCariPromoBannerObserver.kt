/*
 * Relays a CariPromoBannerMain stream to an ApiDataSource callback: every emitted value goes to
 * onSuccess, an error to onFailure, and completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import io.reactivex.observers.DisposableObserver

class GetListCariPromoBannerObserver(private val callback: ApiDataSource.Callback<CariPromoBannerMain>) : DisposableObserver<CariPromoBannerMain>() {
    override fun onNext(value: CariPromoBannerMain) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
