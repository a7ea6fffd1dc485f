/*
 * Passes a Response stream to the callback, except that certain errors are reported as success
 * with a newly built Response instead of failing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class DeleteVehicleObserver  (private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response  >(){
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        if(e is HttpException){
            // An HttpException with status 204 counts as success; any other status goes to
            // onFailure.
            if (e.code() == 204) {
                callback.onSuccess(Response())
            }else{
                callback.onFailure(e)
            }
        }else if(e is NullPointerException){
            callback.onSuccess(Response())
        }else{
            callback.onFailure(e)
        }
    }

}
