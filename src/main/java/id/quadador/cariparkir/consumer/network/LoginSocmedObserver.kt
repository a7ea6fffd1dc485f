/*
 * Hands each LoginSocmedResponse to callback.onSuccess and every error to callback.onFailure as
 * received; the empty onComplete means the callback gets no end-of-stream signal.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.LoginSocmedResponse
import io.reactivex.observers.DisposableObserver

class LoginSocmedObserver(val callback : ApiDataSource.Callback<LoginSocmedResponse>) : DisposableObserver<LoginSocmedResponse>() {
    override fun onComplete() {

    }

    override fun onNext(t: LoginSocmedResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
