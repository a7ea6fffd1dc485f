package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.response.InitVehiclesResponse
import io.reactivex.observers.DisposableObserver

/**
 * Bridges an RxJava stream of InitVehiclesResponse holding a List of VehicleBrand to an
 * ApiDataSource callback of the same type: each value goes to onSuccess, any error goes to
 * onFailure, and completion is ignored.
 */
class InitVehicleBrandsObserver(private val callback: ApiDataSource.Callback<InitVehiclesResponse<List<VehicleBrand>>>) : DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>>() {
    override fun onNext(value: InitVehiclesResponse<List<VehicleBrand>>) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
