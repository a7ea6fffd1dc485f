/*
 * Passes ResponseRegisterAstraPay values from the subscribed stream to callback.onSuccess, and any
 * error, without change, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import io.reactivex.observers.DisposableObserver

/**
 * Disposing this observer cancels its upstream subscription.
 */
class CheckRegisterUrlAstraPayObserver (private val callback : ApiDataSource.Callback<ResponseRegisterAstraPay>): DisposableObserver<ResponseRegisterAstraPay>(){
    override fun onComplete() {

    }

    override fun onNext(value: ResponseRegisterAstraPay) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
