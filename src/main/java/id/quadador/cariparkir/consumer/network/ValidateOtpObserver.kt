/*
 * Relays each OtpResponse emitted by an RxJava stream to callback.onSuccess, and passes any stream
 * error unchanged to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse

import io.reactivex.observers.DisposableObserver

class ValidateOtpObserver(private val callback: ApiDataSource.Callback<OtpResponse>)
    : DisposableObserver<OtpResponse>(){
    override fun onComplete() {

    }

    override fun onNext(value: OtpResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
