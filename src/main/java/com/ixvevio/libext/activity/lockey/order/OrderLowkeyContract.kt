/*
 * Declares the two halves of the lockey order screen's presenter pattern, with no logic of its
 * own. Requests go into Presenter as request objects or plain strings. Results come back only
 * through View callbacks, so every Presenter method returns nothing.
 */
package com.ixvevio.libext.activity.lockey.order

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.PayLowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo

/**
 * Contract between the order screen and its presenter: each Presenter call reports back through a
 * matching success or failed callback on View, until onDestroy ends the calls still out.
 */
interface OrderLowkeyContract {

    interface Presenter {
        /**
         * Both this method and payEwalletLockey take a status string beside the request, and
         * successReserveLockey is the only View callback that also carries one.
         */
        fun payReserveLockey(request: PayLowkeyReserveRequest,status: String)
        fun payLockeyDefault(request: PayLowkeyReserveRequest)
        fun payLockeyDefaultWithPromo(request: PayLowkeyReserveRequest)
        fun payEwalletLockey(request: PayLowkeyReserveRequest,status: String)
        fun autoApplied(request: AutoAppliedRequest)
        fun checkValidOfPromo(request: ValidateRequest)
        fun checkBalance(request: RequestCheckBalance)
        fun getRegisterUrlAstraPay()
        fun checkRegisterUrlAstraPay()
        fun recoverDeleteAccount()
        /**
         * Here the promo code travels as its own argument rather than inside the request, unlike
         * payLockeyDefaultWithPromo.
         */
        fun paySubscription4wEwallet(request: PayLowkeyReserveRequest, promoCode: String)
        fun paySubscription4wEwalletWithPromo(request: PayLowkeyReserveRequest, promoCode: String)
        /**
         * Takes the parking type and location as bare strings. The answer arrives in
         * successGetValidateMembership4W or in the argument-less failedGetValidateMembership4W.
         */
        fun validateMembership4WOnTransaction(parkingType: String, locationId: String)
        fun onDestroy()
    }

    /**
     * Extends BaseView, so an implementer must also supply whatever BaseView declares.
     */
    interface View: BaseView {
        fun successReserveLockey(value: PayLowkeyReserveResponse,status: String)
        fun goToUrl(string: StringResponse)
        fun onSuccesSendInvoiceDefault(result: Invoice)
        fun failedReserveLockey(value: String)
        fun failedpay(e: String)
        fun successGetAutoAppliedPromo(value: AutoApliedPromo)
        /**
         * Unlike most of the failure callbacks, this one gets no message, so the screen has no
         * server reason to show.
         */
        fun failedGetAutoAppliedPromo()
        fun successCheckValidationPromo(value: ValidatePromo)
        fun failedCheckValidationPromo(message: String)
        fun successCheckBalance(value: ResponseCheckBalance)
        fun failedCheckBalance(message: String)
        fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun failedRegisterAstraPay(errorBodyMessage: String)
        fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun failedCheckRegisterAstraPay(message: String)
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(message: String)
        fun successGetValidateMembership4W(value: ValidateMembership4W)
        fun failedGetValidateMembership4W()
        /**
         * Has no matching Presenter method; it is a plain View entry point.
         */
        fun checkMembership()
    }

}
