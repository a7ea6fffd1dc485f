/*
 * Creates the paged vehicle data source whenever paging asks for one. Each new source gets the
 * shared disposable container and the ApiService, and is then published for observers.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import id.quadador.cariparkir.consumer.network.ApiService

import io.reactivex.disposables.CompositeDisposable

class VehicleDataSourceFactory(private val compositeDisposable: CompositeDisposable, private val networkService: ApiService): DataSource.Factory<Int, ConsumerVehicleList>() {

    val vehicleDataSourceLiveData = MutableLiveData<VehicleDataSource>()

    override fun create(): DataSource<Int, ConsumerVehicleList> {
        val vehicleDataSource = VehicleDataSource(networkService, compositeDisposable)
        // postValue is used because paging may call create off the main thread.
        vehicleDataSourceLiveData.postValue(vehicleDataSource)
        return vehicleDataSource
    }
}
