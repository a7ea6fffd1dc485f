/*
 * Declares the two sides of a view–presenter pair for a membership order screen: placing and
 * paying an order, checking balance and wallet registration, validating promos and location, and
 * recovering a deleted account. No Presenter method returns a value, so each outcome can only
 * reach the screen through a View callback. Most callbacks come in success and failure pairs:
 * success carries a response body, and failure carries an error text or nothing. The pay methods
 * take an OrderMembership, which is the same type successOrder delivers, so an order result has to
 * exist before any payment call.
 */
package com.ixvevio.libext.activity.membership.order_2w

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.Order2wRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.OrderMembership
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidateLocation
import com.ixvevio.libext.model.response.validate.ValidatePromo

interface OrderMembershipContract {
    /**
     * Extends BaseView, so an implementation must also provide whatever BaseView declares, in
     * addition to these callbacks.
     */
    interface View : BaseView {
        fun checkMembership()

        fun successVa(body: MembershipsPay2W)

        /**
         * The message is nullable here, unlike in failedCheckBalance and the AstraPay failures, so
         * implementations must handle a missing error text.
         */
        fun failedpay(errorBodyMessage: String?)

        fun successPay(body: MembershipsPay2W)

        fun successOrder(body: OrderMembership)

        /**
         * Takes no argument, so the View is never told why the order failed.
         */
        fun failedOrder()

        fun failedCheckBalance(message: String)

        fun successCheckBalance(body: ResponseCheckBalance)

        fun successCheckRegisterAstraPay(body: ResponseRegisterAstraPay)

        fun failedCheckRegisterAstraPay(errorBodyMessage: String)

        fun failedRegisterAstraPay(errorBodyMessage: String)

        fun successGetRegisterAstraPay(body: ResponseRegisterAstraPay)

        fun successCheckValidationPromo(body: ValidatePromo)

        fun failedCheckValidationPromo(errorBodyMessage: String?)

        fun successValidationLocation(body: ValidateLocation)

        fun failedValidationLocation()

        fun successGetAutoAppliedPromo(body: AutoApliedPromo)

        fun failedGetAutoAppliedPromo()

        fun goToUrl(url: String)

        /**
         * The invoice may be null, so implementations must check it before use.
         */
        fun onSuccesSendInvoiceDefault(resultOrderParking: Invoice?)
        fun successCancelDeleteAccount(resultDeleteAccount: Response)
        fun failedCancelDeleteAccount(errorBodyMessage: String)
    }

    interface Presenter {
        fun payMotoPassDefaultWithPromo(resultOrderSubscription2w: OrderMembership, payMembershipRequest: PayMembershipRequest)
        /**
         * Shares its parameter list with orderSubscription2w: a user token, a delete-account flag
         * and an Order2wRequest.
         */
        fun changePaymentMotoPass(userToken: String, isDeleteAccount: Boolean, order2wRequest: Order2wRequest)
        fun orderSubscription2w(userToken: String, isDeleteAccount: Boolean, order2wRequest: Order2wRequest)
        fun paySubscription2wVa(resultOrderSubscription2w: OrderMembership, payMembershipRequest: PayMembershipRequest)
        /**
         * Unlike paySubscription2wVa, the e-wallet variants also take a promo code string, while
         * paySubscription2wVaPromo takes none.
         */
        fun paySubscription2wEwallet(resultOrderSubscription2w: OrderMembership, payMembershipRequest: PayMembershipRequest, promonCode:String)
        fun checkBalance(requestCheckBalance: RequestCheckBalance)
        fun checkRegisterUrlAstraPay()
        fun getRegisterUrlAstraPay()
        fun checkValidOfPromo(validateRequest: ValidateRequest)
        fun locationValidate(mitraId:String)
        fun autoApplied(autoAppliedRequestr: AutoAppliedRequest)
        fun paySubscription2wEwalletPromo(resultOrderSubscription2w: OrderMembership, payMembershipRequest: PayMembershipRequest, promoCode: String)
        fun paySubscription2wVaPromo(resultOrderSubscription2w: OrderMembership, payMembershipRequest: PayMembershipRequest)
        /**
         * Takes no input; its Response and String results match the successCancelDeleteAccount and
         * failedCancelDeleteAccount callbacks by type.
         */
        fun recoverDeleteAccount()
     }
}
