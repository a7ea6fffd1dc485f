/*
 * Passes each OtpResponse emitted by the subscribed stream to callback.onSuccess and any error,
 * without inspecting it, to callback.onFailure; completion triggers nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse
import io.reactivex.observers.DisposableObserver

class LoginRequestOtpObserver(val callback: ApiDataSource.Callback<OtpResponse>) :
    DisposableObserver<OtpResponse>() {
    override fun onComplete() {
    }

    override fun onNext(t: OtpResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
