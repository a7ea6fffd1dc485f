/*
 * Connects the View to ApiLibextHelper. Each request first shows a loader, then hands the helper a
 * callback that dismisses that loader and reports the outcome to the view. The isMotopay flag
 * picks which loader pair is used. Failures map HTTP 5xx to maintenance, socket timeouts to a
 * timeout notice, and anything else to the matching failure callback. Both requests store their
 * Disposable in one shared field, so a later call overwrites the reference from an earlier one.
 */
package com.ixvevio.libext.fragment.promo

import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.PromoRequest
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.search.PromoSearch
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class BasePromoFragmentPresenter(
    private val view: BasePromoFragmentContract.View,
    private val apiHelper: ApiLibextHelper
) : BasePresenter(), BasePromoFragmentContract.Presenter {
    /**
     * Holds only the latest subscription returned by the helper; each request replaces it, and
     * nothing in this class disposes it.
     */
    private var disposable: Disposable? = null
    override fun getListPromo(param: PromoParam, isMotopay: Boolean) {
        // Exact, case-sensitive match: the PromoParam default "PROMO" gives true, while any other
        // value, "promo" included, gives false. The flag is only passed on to the view's loading
        // callbacks.
        val isPromo = param.type == "PROMO"
        if(!isMotopay) {
            view.loadingGetPromo(isPromo)
        } else {
            view.loadingGetPromoMotoPay(isPromo)
        }
        disposable = apiHelper.getListPromo(param, object : ApiLibextDataSource.Callback<Promos> {
            override fun onSuccess(value: Promos) {
                // An empty data list is reported as failedGetPromoList, not as an empty success.
                // In both branches the loader is dismissed after the result callback, whereas
                // onFailure dismisses it first.
                if (value.results.data.size > 0) {
                    view.succesGetPromoList(value, param)
                    if(!isMotopay) {
                        view.dismissLoadingGetPromo(isPromo)
                    } else {
                        view.dismissLoadingGetPromoMotoPay(isPromo)
                    }
                } else {
                    view.failedGetPromoList()
                    if(!isMotopay) {
                        view.dismissLoadingGetPromo(isPromo)
                    } else {
                        view.dismissLoadingGetPromoMotoPay(isPromo)
                    }
                }
            }

            // The loader opened at the start is dismissed here.
            override fun onFailure(e: Throwable) {
                if (!isMotopay) view.dismissLoadingGetPromo(isPromo) else view.dismissLoadingGetPromoMotoPay(isPromo)
                // Codes of 500 and above, such as 503, go to maintenance. A 404 HttpException
                // falls through to the generic failure, because it is not a
                // SocketTimeoutException.
                if (e is HttpException && e.code() >= 500) {
                    view.showServerMaintenance()
                } else if (e is SocketTimeoutException) {
                    view.showRequestTimeout()
                } else {
                    view.failedGetPromoList()
                }
            }
        })
    }

    override fun searchPromoByPromoCode(request: PromoRequest) {
        view.loadingSearchPromo()
        disposable = apiHelper.searchPromoByPromoCode(request, object : ApiLibextDataSource.Callback<PromoSearch> {
            override fun onSuccess(value: PromoSearch) {
                view.dismissLoadingSearchPromo()
                // A response that arrives with isSuccess false gets the same failedSearchPromo
                // call as a non-server, non-timeout error. The loader is already dismissed by
                // then.
                if (value.isSuccess) {
                    view.succesSearchPromo(value)
                } else {
                    view.failedSearchPromo()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoadingSearchPromo()
                if (e is HttpException && e.code() >= 500) {
                    view.showServerMaintenance()
                } else if (e is SocketTimeoutException) {
                    view.showRequestTimeout()
                } else {
                    view.failedSearchPromo()
                }
            }
        })
    }
}
