/*
 * Exposes the consumer's vehicles as a LiveData of paged lists, loaded through
 * VehicleDataSourceFactory. Load state and retry go to whichever data source the factory published
 * last. The factory, ApiService and CompositeDisposable are built once per ViewModel, and
 * onCleared disposes the container when the ViewModel ends.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import id.quadador.cariparkir.consumer.modules.mygarage.data.ConsumerVehicleList
import id.quadador.cariparkir.consumer.modules.mygarage.data.State
import id.quadador.cariparkir.consumer.modules.mygarage.data.VehicleDataSource
import id.quadador.cariparkir.consumer.modules.mygarage.data.VehicleDataSourceFactory
import id.quadador.cariparkir.consumer.network.ApiService

import io.reactivex.disposables.CompositeDisposable

class VehicleListViewModel: ViewModel() {

    private val networkService = ApiService.getBannerJson

    private val compositeDisposable = CompositeDisposable()

    private val pageSize = 10
    private val vehiclesDataSourceFactory: VehicleDataSourceFactory =
        VehicleDataSourceFactory(compositeDisposable, networkService)

    var newsList: LiveData<PagedList<ConsumerVehicleList>>

    init {
        // The initial load asks for pageSize * 1, so 10 items, the same size as a page.
        // Placeholders are off, so the list holds only loaded rows.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 1)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(vehiclesDataSourceFactory, config).build()
    }

    fun getState(): LiveData<State> = Transformations.switchMap(
        vehiclesDataSourceFactory.vehicleDataSourceLiveData, VehicleDataSource::state)

    fun retry() {
        vehiclesDataSourceFactory.vehicleDataSourceLiveData.value?.retry()
    }

    fun listIsEmpty(): Boolean {
        // A null value, meaning no list has been delivered yet, counts as empty.
        return newsList.value?.isEmpty() ?: true
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
