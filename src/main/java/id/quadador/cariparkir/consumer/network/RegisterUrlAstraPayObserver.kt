/*
 * Forwards each ResponseRegisterAstraPay item to callback.onSuccess and any Throwable directly to
 * callback.onFailure; as a DisposableObserver it stops delivering once disposed, and completion is
 * ignored.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import io.reactivex.observers.DisposableObserver

class RegisterUrlAstraPayObserver(private val callback: ApiDataSource.Callback<ResponseRegisterAstraPay>) : DisposableObserver<ResponseRegisterAstraPay>(){
    override fun onComplete() {

    }

    override fun onNext(t: ResponseRegisterAstraPay) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
