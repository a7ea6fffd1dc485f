/*
 * Loads the promo lists and the service list through ApiLibextHelper and reports each result to
 * the view. Every request follows the same path: clear its composite, show a loading state, then
 * add the returned subscription to that composite. On success the response's isSuccess picks the
 * success or failure callback. On failure a server or timeout notice may show first, then the
 * failure callback runs, and the loading state is dismissed on every path. The two promo-list
 * calls share one composite, the service list has its own, and onDestroy disposes both.
 */
package com.ixvevio.libext.activity.promo

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.service.Services
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * onFailure casts the view to BaseActivity, so the view passed in must also be a BaseActivity or
 * that cast throws.
 */
class PromoPresenter internal constructor(
    private val view: PromoContract.View,
    private val apiHelper: ApiLibextHelper
) : BasePresenter(), PromoContract.Presenter {

    /**
     * Shared by getListPromoFirstTime and getListPromo, so starting either cancels a promo request
     * still pending from the other.
     */
    private val disposable = CompositeDisposable()
    /**
     * Kept apart from the promo composite so that loading promos never cancels a pending service
     * request.
     */
    private val disposableService = CompositeDisposable()

    override fun getListPromoFirstTime(param: PromoParam) {
        // clear disposes the earlier promo request, so its late answer cannot overwrite the newer
        // one; unlike dispose, it leaves the composite usable.
        disposable.clear()
        // Exact, case-sensitive match: "PROMO" gives true, while "promo" or any other type gives
        // false; every view callback gets this flag.
        val isPromo = param.type == "PROMO"
        view.loadingAll(isPromo)
        disposable.add(
            apiHelper.getListPromo(param, object : ApiLibextDataSource.Callback<Promos> {
                override fun onSuccess(value: Promos) {
                    if (value.isSuccess()) {
                        // The request param is handed back with the result, so the view knows
                        // which query produced it.
                        view.succesGetPromoListFirstTime(value, param)
                    } else {
                        view.failedGetPromoListFirstTime(isPromo)
                    }
                    view.dismissLoadingAll(isPromo)
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        // Only status 500 and above shows the server notice; a 404, for example,
                        // goes straight to the failure callback.
                        if (e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        }
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    }
                    // Runs for every error, including ones that show no notice first.
                    view.failedGetPromoListFirstTime(isPromo)
                    view.dismissLoadingAll(isPromo)
                }
            }
            )
        )
    }

    /**
     * Same flow as getListPromoFirstTime, but it calls the loadingGetPromo, getPromoList and
     * dismissLoadingGetPromo view callbacks.
     */
    override fun getListPromo(param: PromoParam) {
        disposable.clear()
        val isPromo = param.type == "PROMO"
        view.loadingGetPromo(isPromo)
        disposable.add(
            apiHelper.getListPromo(param, object : ApiLibextDataSource.Callback<Promos> {
                override fun onSuccess(value: Promos) {
                    if (value.isSuccess()) {
                        view.succesGetPromoList(value, param)
                    } else {
                        view.failedGetPromoList(isPromo)
                    }
                    view.dismissLoadingGetPromo(isPromo)
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        if (e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        }
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    }
                    view.failedGetPromoList(isPromo)
                    view.dismissLoadingGetPromo(isPromo)
                }
            }
            )
        )
    }

    /**
     * Takes no param and no isPromo flag; its callbacks go to the service part of the view.
     */
    override fun getListService() {
        disposableService.clear()
        view.loadingService()
        disposableService.add(
            apiHelper.getListService(object : ApiLibextDataSource.Callback<Services> {
                override fun onSuccess(value: Services) {
                    if (value.isSuccess()) {
                        view.succesGetServiceList(value)
                    } else {
                        view.failedGetServiceList()
                    }
                    view.dismissloadingService()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        if (e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        }
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    }
                    view.failedGetServiceList()
                    view.dismissloadingService()
                }
            }
            )
        )
    }

    // Ends the list and service requests still out once the screen is destroyed, so no answer
    // reaches it.
    override fun onDestroy() {
        // Once a CompositeDisposable is disposed, anything added later is disposed at once, so
        // requests started after this deliver nothing.
        disposable.dispose()
        disposableService.dispose()
    }

}
