/*
 * Runs the promo and membership checks for the payment-method screen and sends each result to the
 * view. Every method starts a request through the shared ApiLibextHelper and reports the outcome
 * through the view's success, failed and loading calls. Failures are sorted the same way in every
 * callback: server errors and timeouts go to BaseActivity dialogs, and anything else goes to the
 * method's failed callback. When a promo check or auto-applied promo fails, the code asks the view
 * to run checkMembership, which leads to the membership validation methods. Calls that are still
 * running are tracked in one CompositeDisposable until onDestroy.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo

import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * The view must also be a BaseActivity, because the error branches cast it to one and would throw
 * a ClassCastException otherwise.
 */
class PaymentMethodPromoPresenter(var view: PaymentMethodPromoContract.View) : PaymentMethodPromoContract.Presenter {

    private val apiHelper = ApiLibextHelper.getInstance()
    /**
     * Each request is added to this CompositeDisposable, which onDestroy disposes.
     */
    private val disposable = CompositeDisposable()
    /**
     * True until the first promo validation result arrives. Only a failed or rejected first check
     * falls through to checkMembership; any result after that leaves the flag false.
     */
    private var isAuto = true

    /**
     * Shows loading and validates the promo for the transaction; whether membership is checked
     * afterwards depends on isAuto. For example, if the first call is rejected, the view gets a
     * failure and checkMembership; if a second call is rejected, the view gets only the failure.
     */
    override fun checkValidOfPromo(request: ValidateRequest) {

        view.showLoading()

        disposable.add(apiHelper.validatePromoOnTransaction(request, object : ApiLibextDataSource.Callback<ValidatePromo>{
            override fun onSuccess(value: ValidatePromo) {
                if (value.isSuccess) {
                    view.successCheckValidationPromo(value)
                } else {
                    // A rejected promo is reported as a failed check is, and on the first check
                    // membership is checked too.
                    view.failedCheckValidationPromo(value.message.orEmpty())
                    if (isAuto)
                        view.checkMembership()
                }
                view.dismissLoading()
                // The flag is cleared after a successful first result as well, so later rejections
                // no longer start a membership check.
                if (isAuto) {
                    isAuto = false
                }
            }

            override fun onFailure(e: Throwable) {
                // A 503 response goes to the server-problem dialog; a 404 response falls through
                // to the failed callback with the message from the error body.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedCheckValidationPromo(e.getErrorBodyMessage())
                }
                view.dismissLoading()
                if (isAuto) {
                    // Unlike onSuccess, this path also starts the membership check after a server
                    // error or timeout on the first call.
                    view.checkMembership()
                    isAuto = false
                }
            }

        }))

    }

    /**
     * Does not use isAuto: every rejection and every failure is followed by checkMembership.
     * Neither callback calls dismissLoading.
     */
    override fun autoApplied(request: AutoAppliedRequest) {
        view.showLoading()

        disposable.add(apiHelper.autoApplied(request, object : ApiLibextDataSource.Callback<AutoApliedPromo>{
            override fun onSuccess(value: AutoApliedPromo) {
                if (value.isSuccess) {
                    view.successGetAutoAppliedPromo(value)
                } else {
                    view.failedGetAutoAppliedPromo()
                    view.checkMembership()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetAutoAppliedPromo()
                }
                // Runs for every failure type, including a 5xx response and a timeout.
                view.checkMembership()
            }

        }))
    }

    /**
     * A response counts as a success only if it is flagged successful and has at least one result.
     * If the first result has a subscriptionId, membership is force-unwrapped, so a null
     * membership throws in that case.
     */
    override fun validateMembershipOnTransaction(request: ValidateMembershipRequest, membership: Membership?) {
        disposable.add(apiHelper.validateMembershipOnTransaction(request, object : ApiLibextDataSource.Callback<ValidateMembership>{
            override fun onSuccess(value: ValidateMembership) {
                if (value.isSuccess) {
                    // An empty result list is reported as a failure, just like a rejected
                    // response.
                    if (value.results.size > 0) {
                        if (value.results[0].subscriptionId != null) {
                            // The id searched for comes from results[0], so the scan matches that
                            // first item and marks it active.
                            checkAvailableMembership(value, membership!!, value.results[0].subscriptionId)
                        } else {
                            view.successGetValidateMembership(value)
                        }
                    } else {
                        view.failedGetValidateMembership()
                    }
                } else {
                    view.failedGetValidateMembership()
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetValidateMembership()
                }
                view.dismissLoading()
            }

        }))
    }

    /**
     * Scans the results in order and stops at the first subscriptionId equal to s. On a match it
     * uses the overload that takes the matched item; otherwise it uses the single-argument one.
     * The membership parameter is not read.
     */
    private fun checkAvailableMembership(value: ValidateMembership, membership: Membership, s: String?) {

        var isAvailable = false
        var membershipAvailable: MembershipAvailable? = null
        for (m: MembershipAvailable in value.results) {
            // Kotlin's equals on a nullable receiver treats two nulls as equal.
            if (m.subscriptionId.equals(s)) {
                isAvailable = true
                // Mutates the response item itself, so the view sees active set on the same
                // object in value.results.
                m.active = true
                membershipAvailable = m
                break
            }
        }

        if (isAvailable) {
            view.successGetValidateMembership(value, membershipAvailable!!)
        } else {
            view.successGetValidateMembership(value)
        }
        view.dismissLoading()

    }

    /**
     * Validates four-wheel memberships by parking type and location. A non-null membership makes
     * the code look for it in the results; a null one skips the search.
     */
    override fun validateMembership4WOnTransaction(parkingType: String, locationId: String, membership: Membership4WMine?) {
        disposable.add(apiHelper.validateMembership4WOnTransaction(parkingType, locationId, object : ApiLibextDataSource.Callback<ValidateMembership4W>{
            override fun onSuccess(value: ValidateMembership4W) {
                if (value.isSuccess) {
                    if (membership != null) {
                        checkAvailableMembership4W(value, membership)
                    } else {
                        view.successGetValidateMembership4W(value)
                    }
                } else {
                    view.failedGetValidateMembership4W()
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetValidateMembership4W()
                }
                view.dismissLoading()
            }

        }))
    }

    private fun checkAvailableMembership4W(value: ValidateMembership4W, membership: Membership4WMine) {

        var isAvailable = false
        // This is read only when isAvailable is true, and the loop assigns it before setting the
        // flag, so it is always initialized before use.
        lateinit var membershipAvailable: MembershipAvailable4W
        for (m: MembershipAvailable4W in value.results) {
            // Matches the result's subscriberId against the user's membership id; the first match
            // wins.
            if (m.subscriberId.equals(membership.id)) {
                isAvailable = true
                m.active = true
                membershipAvailable = m
                break
            }
        }

        if (isAvailable) {
            view.successGetValidateMembership4W(value, membershipAvailable)
        } else {
            view.successGetValidateMembership4W(value)
        }
        view.dismissLoading()

    }

    // Ends the promo and membership requests still out once the screen is destroyed, so no answer
    // reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }

}
