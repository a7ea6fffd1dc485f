/*
 * Feeds the paging library one page of vehicles at a time from the paged user-profile endpoint,
 * ten per page, with page numbers as keys. loadInitial fetches page 1 and names 2 as the next key,
 * while loadAfter fetches the given key and names key + 1. Each request posts LOADING, then DONE
 * or ERROR, to state. On error the same load call is stored as retryCompletable, so retry() can
 * rerun it on an IO thread. All subscriptions go into the caller's CompositeDisposable, which owns
 * their disposal.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.network.ApiService
import id.quadador.cariparkir.consumer.utils.LocalPreferences

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class VehicleDataSource(
    private val networkService: ApiService,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, ConsumerVehicleList>() {
    private var retryCompletable: Completable? = null
    private val localPreferences: LocalPreferences =
        LocalPreferences.getInstance(Application.instance)
    var state: MutableLiveData<State> = MutableLiveData()
    /**
     * Read once at construction, so a token saved later is seen only by a new source.
     */
    val token: String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ConsumerVehicleList>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getUserProfilePaged("Bearer $token", "in_ID", "10", "1")
                .subscribe({
                    updateState(State.DONE)
                    // Previous key is null because pages are never loaded backward, which is why
                    // loadBefore is empty.
                    callback.onResult(it.results.consumerVehicleList, null, 2)
                }, {
                    updateState(State.ERROR)
                    setRetry(Action { loadInitial(params, callback) })
                })
        )
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ConsumerVehicleList>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getUserProfilePaged("Bearer $token", "in_ID", "10", params.key.toString())
                .subscribe({
                    localPreferences.readAllPagingVehicle(it.results.elements)
                    updateState(State.DONE)
                    // For example, key 3 loads page 3 and passes 4 for the next call.
                    callback.onResult(it.results.consumerVehicleList, params.key + 1)
                }, {
                    updateState(State.ERROR)
                    setRetry(Action { loadAfter(params, callback) })
                })
        )
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ConsumerVehicleList>
    ) {
    }

    private fun updateState(state: State) {
        // postValue may be called from any thread, which suits callbacks whose thread depends on
        // the ApiService observable.
        this.state.postValue(state)
    }

    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.add(
                retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
        }
    }

    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
