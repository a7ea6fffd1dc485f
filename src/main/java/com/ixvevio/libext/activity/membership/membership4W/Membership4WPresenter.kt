/*
 * Loads 4W membership lists in two steps: it first requests the package totals and, only if that
 * succeeds, requests the membership list, then copies the offered and my-subscription totals onto
 * the list response before passing it to the view. The four list loaders share one
 * CompositeDisposable, which each clears before it starts, so a new list load cancels any chain
 * still running. Detail lookups use a second container, so detail and list loads do not cancel
 * each other. On every path each loader pairs its loading call with the matching dismiss call.
 * Errors are sorted the same way everywhere: HTTP 5xx shows the server-problem screen, a socket
 * timeout shows the timeout message, and anything else goes to the method's own failure callback.
 */
package com.ixvevio.libext.activity.membership.membership4W

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.request.Membership4WRequest
import com.ixvevio.libext.model.response.membership.DetailMembership4W
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Membership4Ws
import com.ixvevio.libext.model.response.membership.PackageMembership4Ws
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * The 5xx and timeout branches cast view to BaseActivity, so the view passed in must be a
 * BaseActivity subclass, or those branches throw ClassCastException. onDestroy disposes both
 * containers, and RxJava disposes anything added to a disposed CompositeDisposable at once, so the
 * presenter is not meant to load again after onDestroy.
 */
class Membership4WPresenter(
    val view: Membership4WContract.View,
    private val apiHelper: ApiLibextHelper
) : BasePresenter(), Membership4WContract.Presenter {

    /**
     * Shared by getMembershipsFirstTime, getMembershipsFirstTimeNotMine, getMemberships and
     * getMembershipsMine. It holds both the package request and the nested list request. Each load
     * calls clear rather than dispose, which keeps the container usable for the next load.
     */
    private var disposable = CompositeDisposable()
    /**
     * Kept apart from disposable, so clearing it in detailSubscription4w does not stop a list load
     * that is still running.
     */
    private var disposabledetail = CompositeDisposable()

    /**
     * Loads the user's own memberships for the first screen. The packages call comes first because
     * its totals are written into the list response.
     */
    override fun getMembershipsFirstTime(request: Membership4WMineRequest) {
        // Cancels whatever list chain is still running, even one started by another loader, so an
        // older callback cannot reach the view after this load starts.
        disposable.clear()
        view.loadingFirstTime()
        // The nested list request is added to the same container from inside this callback, so a
        // later clear also cancels the second step.
        disposable.add(
            apiHelper.getPackages4w(object : ApiLibextDataSource.Callback<PackageMembership4Ws> {
                override fun onSuccess(valueP: PackageMembership4Ws) {
                    // If the packages response reports failure, the membership list is never
                    // requested.
                    if(valueP.isSuccess){
                        disposable.add(
                            apiHelper.getMemberships4WMine(
                                request,
                                object : ApiLibextDataSource.Callback<Membership4WMines> {
                                    override fun onSuccess(value: Membership4WMines) {
                                        if (value.isSuccess) {
                                            // The totals go on the top-level Membership4WMines
                                            // object. For example, offered 12 and myPackage 3 give
                                            // value.totalOffered 12 and value.totalMySubscription
                                            // 3.
                                            value.totalOffered = valueP.results.offered
                                            value.totalMySubscription = valueP.results.myPackage
                                            view.succesGetMembershipsFirstTime(value)
                                        } else {
                                            view.failedGetMembershipsFirstTime()
                                        }
                                        // Runs after either branch, so the loader is hidden
                                        // whether or not the list succeeded.
                                        view.dismissLoadingFirstTime()
                                    }

                                    override fun onFailure(e: Throwable) {
                                        // A code such as 503 shows the server-problem screen,
                                        // while a 404 falls through to
                                        // failedGetMembershipsFirstTime. Only a
                                        // SocketTimeoutException counts as a timeout.
                                        if (e is HttpException && e.code() >= 500) {
                                            (view as BaseActivity).showProblemServer()
                                        } else if (e is SocketTimeoutException) {
                                            (view as BaseActivity).showTimeoutRequest()
                                        } else {
                                            view.failedGetMembershipsFirstTime()
                                        }
                                        e.printStackTrace()
                                        view.dismissLoadingFirstTime()
                                    }
                                }))
                    } else {
                        // The second request was never made, so this branch has to report the
                        // failure and hide the loader itself.
                        view.failedGetMembershipsFirstTime()
                        view.dismissLoadingFirstTime()
                    }
                }

                // The packages request failed, so no list request was started.
                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetMembershipsFirstTime()
                    }
                    view.dismissLoadingFirstTime()
                }
            }))
    }

    /**
     * Same two-step chain, but for the general membership list. Here the package totals also go to
     * the view through successgetTotal4w before the list is requested, so the totals appear even
     * if the list call then fails.
     */
    override fun getMembershipsFirstTimeNotMine(request: Membership4WRequest) {
        disposable.clear()
        view.loadingFirstTime()
        disposable.add(
            apiHelper.getPackages4w(object : ApiLibextDataSource.Callback<PackageMembership4Ws> {
                override fun onSuccess(valueP: PackageMembership4Ws) {
                    if(valueP.isSuccess){
                        view.successgetTotal4w(valueP)
                        disposable.add(
                            apiHelper.getMemberships4W(
                                request,
                                object : ApiLibextDataSource.Callback<Membership4Ws> {
                                    override fun onSuccess(value: Membership4Ws) {
                                        if (value.isSuccess) {
                                            // Unlike the mine variants, the totals are written
                                            // onto value.results and not onto the response object.
                                            value.results.totalOffered = valueP.results.offered
                                            value.results.totalMySubscription = valueP.results.myPackage
                                            view.succesGetMembershipsFirstTimePackage(value)
                                        } else {
                                            view.failedGetMembershipsFirstTimeNotMine()
                                        }
                                        view.dismissLoadingFirstTime()
                                    }

                                    override fun onFailure(e: Throwable) {
                                        if (e is HttpException && e.code() >= 500) {
                                            (view as BaseActivity).showProblemServer()
                                        } else if (e is SocketTimeoutException) {
                                            (view as BaseActivity).showTimeoutRequest()
                                        } else {
                                            view.failedGetMembershipsFirstTimeNotMine()
                                        }
                                        // Prints the stack trace before hiding the loader. The
                                        // outer failure handler below does not print one.
                                        e.printStackTrace()
                                        view.dismissLoadingFirstTime()
                                    }
                                }))
                    } else {
                        view.failedGetMembershipsFirstTimeNotMine()
                        view.dismissLoadingFirstTime()
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetMembershipsFirstTimeNotMine()
                    }
                    view.dismissLoadingFirstTime()
                }
            }))
    }

    /**
     * Reloads the general list after the first screen. It uses the membership loading and dismiss
     * callbacks and, unlike the first-time variant, does not report the totals separately.
     */
    override fun getMemberships(request: Membership4WRequest) {
        disposable.clear()
        view.loadingMembership()
        disposable.add(apiHelper.getPackages4w(object : ApiLibextDataSource.Callback<PackageMembership4Ws> {
            override fun onSuccess(valueP: PackageMembership4Ws) {
                // A failed packages response skips the list request and goes to the else branch.
                if(valueP.isSuccess){
                    disposable.add(
                        apiHelper.getMemberships4W(
                            request,
                            object : ApiLibextDataSource.Callback<Membership4Ws> {
                                override fun onSuccess(value: Membership4Ws) {
                                    if (value.isSuccess) {
                                        // The totals from the packages call are written onto
                                        // value.results before the view gets the list.
                                        value.results.totalOffered = valueP.results.offered
                                        value.results.totalMySubscription = valueP.results.myPackage
                                        view.succesGetMemberships(value)
                                    } else {
                                        view.failedGetMemberships()
                                    }
                                    // Hides the membership loader after success or failure of the
                                    // list response.
                                    view.dismissLoadingMemberships()
                                }

                                override fun onFailure(e: Throwable) {
                                    if (e is HttpException && e.code() >= 500) {
                                        (view as BaseActivity).showProblemServer()
                                    } else if (e is SocketTimeoutException) {
                                        (view as BaseActivity).showTimeoutRequest()
                                    } else {
                                        view.failedGetMemberships()
                                    }
                                    view.dismissLoadingMemberships()
                                }
                            }))
                } else {
                    // Reports failure and hides the loader, because no nested callback will run.
                    view.failedGetMemberships()
                    view.dismissLoadingMemberships()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Non-5xx HTTP errors and other exceptions all end here.
                    view.failedGetMemberships()
                }
                view.dismissLoadingMemberships()
            }
        }))
    }

    /**
     * Reloads the user's own memberships. It uses the same chain as getMembershipsFirstTime but
     * with the membership-mine loading and failure callbacks.
     */
    override fun getMembershipsMine(request: Membership4WMineRequest) {
        disposable.clear()
        view.loadingMembershipMine()
        disposable.add(
            apiHelper.getPackages4w(object : ApiLibextDataSource.Callback<PackageMembership4Ws> {
                override fun onSuccess(valueP: PackageMembership4Ws) {
                    if(valueP.isSuccess){
                        disposable.add(
                            apiHelper.getMemberships4WMine(
                                request,
                                object : ApiLibextDataSource.Callback<Membership4WMines> {
                                    override fun onSuccess(value: Membership4WMines) {
                                        if (value.isSuccess) {
                                            // The totals are set on the Membership4WMines object
                                            // itself, as in the first-time mine load.
                                            value.totalOffered = valueP.results.offered
                                            value.totalMySubscription = valueP.results.myPackage
                                            view.succesGetMembershipsMine(value)
                                        } else {
                                            view.failedGetMembershipsMine()
                                        }
                                        // Runs after either branch of the isSuccess check.
                                        view.dismissLoadingMembershipsMine()
                                    }

                                    override fun onFailure(e: Throwable) {
                                        if (e is HttpException && e.code() >= 500) {
                                            (view as BaseActivity).showProblemServer()
                                        } else if (e is SocketTimeoutException) {
                                            (view as BaseActivity).showTimeoutRequest()
                                        } else {
                                            view.failedGetMembershipsMine()
                                        }
                                        view.dismissLoadingMembershipsMine()
                                    }
                                }))
                    } else {
                        // Reached when the packages response reports failure. The mine list is not
                        // fetched.
                        view.failedGetMembershipsMine()
                        view.dismissLoadingMembershipsMine()
                    }
                }

                override fun onFailure(e: Throwable) {
                    // A 5xx response shows the server-problem screen, and a timeout shows the
                    // timeout message. Neither calls failedGetMembershipsMine.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetMembershipsMine()
                    }
                    view.dismissLoadingMembershipsMine()
                }
            }))
    }

    /**
     * Fetches one subscription's detail by id in a single request, with no packages step.
     */
    override fun detailSubscription4w(id: String) {
        // Cancels only an earlier detail request. List loads keep running.
        disposabledetail.clear()
        view.showLoading()
        disposabledetail.add(apiHelper.detailSubscription4w(id, object : ApiLibextDataSource.Callback<DetailMembership4W> {
            // No isSuccess check is made here, so any response that arrives is passed to the view.
            override fun onSuccess(value: DetailMembership4W) {
                view.successGetDetailMembership(value)
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                // A 5xx code or a timeout goes to the BaseActivity screens. Other errors call
                // failedGetDetailMembership.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetDetailMembership()
                }
                view.dismissLoading()
            }
        }))
    }

    /**
     * Disposes both containers, which cancels any list or detail requests still running so their
     * callbacks do not reach a destroyed view.
     */
    override fun onDestroy() {
        disposable.dispose()
        disposabledetail.dispose()
    }
}
