/*
 * Forwards each RestResponse<String> of the stream to callback.onSuccess and any failure unchanged
 * to callback.onFailure; unlike LoginObserver, HTTP error bodies are not parsed here.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.RestResponse
import io.reactivex.observers.DisposableObserver

class LogoutObserver(private val callback: ApiDataSource.Callback<RestResponse<String>>) : DisposableObserver<RestResponse<String>>() {
    override fun onComplete() {

    }

    override fun onNext(t: RestResponse<String>) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
