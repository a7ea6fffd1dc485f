/*
 * Declares the payment screen's contract in two halves: Presenter methods start the work and View
 * methods receive the outcomes. That work covers the VA, Ewallet and default pay variants,
 * register-URL checks, balance and promo validation, transaction and cart updates, and user manual
 * lookup. Most operations report through a success and failed pair of View callbacks. A few, such
 * as goToUrl, successVa and successGetUserManual, have no failure twin here. Only interfaces are
 * declared, so call order and any shared state are fixed by the implementations.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AutoAppliedCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGetOrdersCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestListProductPayment
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ValidateRequestCariPromo

interface CariPromoPaymentContract {

    /**
     * Extends BaseView, so implementers also supply BaseView's members. Failure callbacks differ:
     * some take String, some String?, and failedGetAutoAppliedPromo takes nothing, so each handler
     * must follow its own signature rather than assume a message is present.
     */
    interface View : BaseView {
        /**
         * The invoice is nullable, so an implementer must cope with a null result even on the
         * success path.
         */
        fun onSuccesSendInvoiceDefault(result: Invoice?)
        fun failedpay(errorMessage: String)
        fun successCheckRegisterAstraPay(result: ResponseRegisterAstraPay)
        fun failedCheckRegisterAstraPay(message: String)
        fun successGetRegisterAstraPay(result: ResponseRegisterAstraPay)
        fun failedRegisterAstraPay(message: String)
        fun goToUrl(value: StringResponse)
        fun successVa(result: CariPromoPayVa)
        fun successCheckBalance(result: ResponseCheckBalance)
        fun failedCheckBalance(message: String)
        fun successCheckValidationPromo(result: ValidatePromo)
        fun failedCheckValidationPromo(message: String)

        fun succesAddTransactionOrder(result: AddTransactionOrder)
        fun failedAddTransactionOrder(errorMessage : String?)
        fun succesgetListProductPayment(result: ResultListPaymentProduct)
        fun failedgetListProductPayment(errorMessage: String?)

        /**
         * Success carries the generic domain Response type, unlike the feature-specific models
         * used by the other callbacks.
         */
        fun successCancelDeleteAccount(result: Response)
        fun failedCancelDeleteAccount(errorMessage: String)

        /**
         * Multi and single order fetches report on separate callbacks, so one screen can issue
         * both and still tell the results apart.
         */
        fun successGetTransMulti(result: CariPromoTransOrderMulti)
        fun successGetTransSingle(result: CariPromoTransOrderSingle)
        fun successPutPaidCart(message: String)
        fun failedPutPaidCart(message: String?)
        fun failedGetTransMulti(message: String?)
        fun failedGetTransSingle(message: String?)

        fun successGetAutoAppliedPromo(result: AutoApliedPromo)

        fun failedGetAutoAppliedPromo()

        fun successGetUserManual(messageSuccess: List<UserManual>)

    }

    /**
     * Every method returns Unit, so any outcome has to be delivered another way, such as the View
     * callbacks above.
     */
    interface Presenter {
        fun paySubscriptionCariPromoVa(request: PayCariPromoReserveRequest)

        /**
         * The VA-with-promo variant takes the promo as promoId, while the Ewallet variants below
         * take promoCode; pass the identifier each signature names.
         */
        fun paySubscriptionCariPromoVaWithPromo(request: PayCariPromoReserveRequest, promoId: String)

        /**
         * Unlike the other WithPromo variants, it takes no separate promo argument.
         */
        fun payCariPromoDefaultWithPromo(request: PayCariPromoReserveRequest)
        /**
         * Both Ewallet variants have identical parameter lists, including promoCode, so only the
         * call site chooses between them.
         */
        fun paySubscriptionCariPromoEwallet(request: PayCariPromoReserveRequest, promoCode: String)
        fun paySubscriptionCariPromoEwalletWithPromo(request: PayCariPromoReserveRequest, promoCode: String)
        fun getRegisterUrlAstraPay()
        fun checkRegisterUrlAstraPay()
        fun checkBalance(request: RequestCheckBalance)
        fun checkValidOfPromo(request: ValidateRequestCariPromo)

        fun addTransactionOrder(cariPromoBody : RequestAddTransactionOrder)
        fun getListProductPayment(cariPromoBody : RequestListProductPayment)

        fun getTransOrderMulti(requestGetOrdersCariPromo: RequestGetOrdersCariPromo)
        /**
         * The single-order fetch is keyed by a bare transaction id string, while the multi fetch
         * takes a request object.
         */
        fun getTransOrderSingle(transactionId: String)
        /**
         * The paid status goes in as a plain String; the contract puts no limit on its values.
         */
        fun putPaidCart(status: String)

        fun recoverDeleteAccount()

        fun getUserManual()
        fun autoApplied(requestCariPromoBody: AutoAppliedCariPromoRequest)
    }
}
