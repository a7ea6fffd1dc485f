/*
 * Passes each UVGenerateTokenResponse to callback.onSuccess and any error unchanged to
 * callback.onFailure; unlike RefreshTokenObserver it does not read HTTP error bodies, and
 * completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import io.reactivex.observers.DisposableObserver

class RefreshTokenUvObserver (private val callback : ApiDataSource.Callback<UVGenerateTokenResponse>)  : DisposableObserver<UVGenerateTokenResponse>(){
    override fun onComplete() {
    }

    override fun onNext(t: UVGenerateTokenResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
