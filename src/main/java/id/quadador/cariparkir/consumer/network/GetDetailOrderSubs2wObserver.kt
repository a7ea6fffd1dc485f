/*
 * Feeds each DetailOrderTwoW from an RxJava stream into the ApiLibextDataSource callback's
 * onSuccess, and the stream's error into onFailure.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.network.ApiLibextDataSource
import io.reactivex.observers.DisposableObserver

class GetDetailOrderSubs2wObserver(
    private val callback: ApiLibextDataSource.Callback<DetailOrderTwoW>
) : DisposableObserver<DetailOrderTwoW>() {

    /**
     * Runs once per emitted item, so onSuccess may fire more than once.
     */
    override fun onNext(t: DetailOrderTwoW) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
