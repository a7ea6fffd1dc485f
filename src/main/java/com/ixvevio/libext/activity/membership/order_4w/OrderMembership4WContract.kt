/*
 * Declares both sides of the 4W membership order screen. Presenter lists the requests the screen
 * can start: the order, payment through several channels, promo checks, balance, AstraPay
 * registration and account recovery. View lists the outcome callbacks a presenter reports back
 * through. View extends BaseView, so it also carries the showLoading and dismissLoading calls that
 * the presenters use.
 */
package com.ixvevio.libext.activity.membership.order_4w

import com.ixvevio.libext.activity.base.BaseView
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.Order4WRequest
import com.ixvevio.libext.model.request.PayMembership4WRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo

/**
 * Contract between the 4W membership order screen and its presenter; the presenter starts each
 * request and reports back through View, until onDestroy ends the requests still out.
 */
interface OrderMembership4WContract {
    interface Presenter {
        fun autoApplied(request: AutoAppliedRequest)

        /**
         * Takes the order id plus device and user identifiers as non-null bare strings; the
         * contract sets no format on them, so each implementer decides what an empty value means.
         */
        fun orderSubscription4w(
            dummy: Boolean,
            id: String,
            advertisingId: String,
            platform: String,
            serialNumber: String,
            securePlatformId: String,
            userUuid: String
        )

        fun changePaymentMobiPass(dummy : Boolean, request: Order4WRequest)

        fun paySubscription4w(request: PayMembership4WRequest)
        fun paySubscription4wVa(value: OrderMembership4W, request: PayMembershipRequest)
        fun paySubscription4wVaWithPromo(value: OrderMembership4W, request: PayMembershipRequest)
        /**
         * The e-wallet variants with and without promo take the same three arguments, so the promo
         * path is chosen by which method is called, not by the promoCode value.
         */
        fun paySubscription4wEwallet(
            value: OrderMembership4W,
            request: PayMembershipRequest,
            promoCode: String
        )

        fun paySubscription4wEwalletWithPromo(
            value: OrderMembership4W,
            request: PayMembershipRequest,
            promoCode: String
        )

        /**
         * Unlike the other pay calls, this takes no OrderMembership4W, only the payment request.
         */
        fun payMobiPassDefaultWithPromo(
            request: PayMembershipRequest
        )

        fun getRegisterUrlAstraPay()
        fun checkRegisterUrlAstraPay()
        fun checkBalance(request: RequestCheckBalance)

        fun checkValidOfPromo(request: ValidateRequest)
        fun recoverDeleteAccount()
        fun onDestroy()
    }

    interface View : BaseView {
        fun goToUrl(string: String)
        fun failedOrder()
        fun successOrder(value: OrderMembership4W)

        fun successPay(value: MembershipsPay4W)
        /**
         * The message may be null, unlike most failure callbacks here, so implementers have to
         * handle a missing text.
         */
        fun failedpay(e: String?)
        fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun successVa(value: MembershipsPay4W)
        fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun failedCheckRegisterAstraPay(message: String)
        fun failedRegisterAstraPay(errorBodyMessage: String)
        fun successCheckBalance(value: ResponseCheckBalance)
        fun failedCheckBalance(message: String)

        fun successCheckValidationPromo(value: ValidatePromo)
        fun failedCheckValidationPromo(message: String?)
        fun successGetAutoAppliedPromo(value: AutoApliedPromo)
        fun failedGetAutoAppliedPromo()

        fun successCancelDeleteAccount(value: Response)

        fun failedCancelDeleteAccount(message: String)

        /**
         * The invoice is nullable, so this callback can arrive without an Invoice.
         */
        fun onSuccesSendInvoiceDefault(result: Invoice?)
    }
}
