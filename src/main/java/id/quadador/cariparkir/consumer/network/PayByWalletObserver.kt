/*
 * Passes each StringResponse to callback.onSuccess and every Throwable directly to
 * callback.onFailure, so HTTP errors arrive as raw exceptions; onComplete has no effect.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.StringResponse
import io.reactivex.observers.DisposableObserver

class PayByWalletObserver(private val callback: ApiDataSource.Callback<StringResponse>) : DisposableObserver<StringResponse>() {
    override fun onComplete() {

    }

    override fun onNext(t: StringResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
