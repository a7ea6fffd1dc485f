/*
 * Bridges an RxJava stream of UserProfileResponse to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, and completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import io.reactivex.observers.DisposableObserver

class GetUserProfileObserver(private val callback: ApiDataSource.Callback<UserProfileResponse>) : DisposableObserver<UserProfileResponse>() {
    override fun onNext(value: UserProfileResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
