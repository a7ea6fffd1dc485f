/*
 * Delivers each List of Response emitted by the stream to callback.onSuccess as one value, and
 * forwards any error unchanged to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response

import io.reactivex.observers.DisposableObserver

class ZipPromoAndNewsObserver (private val callback: ApiDataSource.Callback<List<Response>>)
    : DisposableObserver<List<Response>>() {
    override fun onComplete() {

    }

    override fun onNext(t: List<Response>) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
