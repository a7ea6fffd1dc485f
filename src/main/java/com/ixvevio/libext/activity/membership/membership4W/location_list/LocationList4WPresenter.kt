/*
 * Loads the location list for one package through ApiLibextHelper and reports the outcome to the
 * view. Each request is held in a CompositeDisposable; a new request clears the earlier one and
 * onDestroy disposes the container. The loading indicator is shown before the call and dismissed
 * in both callbacks, before the outcome is passed on.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class LocationList4WPresenter(val view: LocationList4WContract.View,
                            val apiHelper: ApiLibextHelper
)

    : BasePresenter(), LocationList4WContract.Presenter {

    private var disposable = CompositeDisposable()

    override fun getListLocation4W(locationLat: String, packageId: String) {
        // Clearing disposes any request still running, so only the latest request reaches the
        // view.
        disposable.clear()

        view.showLoading()

        disposable.add(
            apiHelper.getListLocationToUse4w("", 0, 100, locationLat, packageId, object :
                ApiLibextDataSource.Callback<LocationList4W> {
                override fun onSuccess(value: LocationList4W) {
                    view.dismissLoading()
                    // A response that arrives but reports isSuccess false is handled as a failure.
                    if (value.isSuccess) {
                        view.successGetListLocation4w(value)
                    } else {
                        view.failedGetListLocation4w()
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    // HTTP 500 or above shows the server problem screen, other HTTP codes and
                    // unknown errors call failedGetListLocation4w, and a socket timeout shows the
                    // timeout message.
                    when (e) {
                        is HttpException -> {
                            if (e.code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                            } else {
                                view.failedGetListLocation4w()
                            }
                        }
                        is SocketTimeoutException -> {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        else -> {
                            view.failedGetListLocation4w()
                        }
                    }
                }
            })
        )

    }

    // Ends the list request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        // Unlike clear, dispose leaves the container disposed, and anything added later is
        // disposed at once, so getListLocation4W must not be called after this.
        disposable.dispose()
    }

}
