/*
 * Forwards each Membership4WMines from the stream to the callback's onSuccess and an error to
 * onFailure; completion is ignored and the callback cannot be null.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.membership.Membership4WMines
import io.reactivex.observers.DisposableObserver

class GetMemberships4WMineObserver(private val callback: ApiDataSource.Callback<Membership4WMines>) : DisposableObserver<Membership4WMines>() {
    override fun onNext(value: Membership4WMines) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
