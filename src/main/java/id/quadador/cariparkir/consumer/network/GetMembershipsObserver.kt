/*
 * Passes each Memberships value from the stream to the callback's onSuccess and any error to
 * onFailure; completion reports nothing.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.membership.Memberships
import io.reactivex.observers.DisposableObserver

class GetMembershipsObserver(private val callback: ApiDataSource.Callback<Memberships>) : DisposableObserver<Memberships>() {
    override fun onNext(value: Memberships) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
