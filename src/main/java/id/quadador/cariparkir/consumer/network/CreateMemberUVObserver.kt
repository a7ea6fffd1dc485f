/*
 * Delivers each UVRegisterResponse from the subscribed stream to callback.onSuccess, and any
 * Throwable, unchanged, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import io.reactivex.observers.DisposableObserver

/**
 * As a DisposableObserver, it can be disposed to cancel the upstream call.
 */
class CreateMemberUVObserver  (private val callback : ApiDataSource.Callback<UVRegisterResponse>) : DisposableObserver<UVRegisterResponse>(){
    override fun onComplete() {

    }

    override fun onNext(t: UVRegisterResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
