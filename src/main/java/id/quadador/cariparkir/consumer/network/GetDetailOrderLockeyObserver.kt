/*
 * Adapts an RxJava stream of DetailOrderLockey to an ApiLibextDataSource callback, passing each
 * item to onSuccess and the error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.network.ApiLibextDataSource
import io.reactivex.observers.DisposableObserver

class GetDetailOrderLockeyObserver(
    private val callback: ApiLibextDataSource.Callback<DetailOrderLockey>
) : DisposableObserver<DetailOrderLockey>() {

    override fun onNext(t: DetailOrderLockey) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so a stream with no items ends without any callback call.
     */
    override fun onComplete() {

    }
}
