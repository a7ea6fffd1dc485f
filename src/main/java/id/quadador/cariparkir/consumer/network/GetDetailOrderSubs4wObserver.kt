/*
 * Passes each DetailOrderFourW from an RxJava stream to the ApiLibextDataSource callback's
 * onSuccess, and the stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.network.ApiLibextDataSource
import io.reactivex.observers.DisposableObserver

class GetDetailOrderSubs4wObserver(
    private val callback: ApiLibextDataSource.Callback<DetailOrderFourW>
) : DisposableObserver<DetailOrderFourW>() {

    override fun onNext(t: DetailOrderFourW) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Does nothing, so completion is never reported to the callback.
     */
    override fun onComplete() {

    }
}
