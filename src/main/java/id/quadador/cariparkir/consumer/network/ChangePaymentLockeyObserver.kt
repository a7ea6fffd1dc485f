/*
 * Forwards a LowkeyReserveResponse from an RxJava stream to an ApiDataSource callback's onSuccess
 * and a stream error to onFailure, doing nothing on completion.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import io.reactivex.observers.DisposableObserver

class ChangePaymentLockeyObserver(private val callback: ApiDataSource.Callback<LowkeyReserveResponse>):DisposableObserver<LowkeyReserveResponse>(){
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

    override fun onNext(value: LowkeyReserveResponse) {
        callback.onSuccess(value)
    }

}
