/*
 * Declares the view and presenter contract for picking and starting a parking payment. Most
 * presenter methods take a token, often with an InvoiceRequest, to fetch payment URLs, merchant
 * lists or an invoice, or to send an invoice. The AstraPay registration, recovery and balance
 * calls take no token. The view side receives results mostly in success and failure pairs:
 * merchant lists per kind, URLs, invoices, AstraPay registration state, balance and account
 * recovery.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import java.util.ArrayList

interface PaymentMethodParkingContract {
    interface View : BaseView {
        /**
         * The single URL callback shared by getUrlCC, getUrlEwallet, getUrlGopay and
         * getUrlEwalletWithPromo as declared here; the view cannot tell which of them produced the
         * URL.
         */
        fun getUrlSuccess(url: String)
        fun drawListMerchantCC(listMerchant: ArrayList<MerchantPayment>)
        fun drawListMerchantVA(listMerchant: ArrayList<MerchantPayment>)
        fun updateInvoice(result: Invoice)
        fun viewFailed(message: String)
        /**
         * Differs from viewFailed by carrying a separate result string next to the message.
         */
        fun viewFailedLimit(message: String, result: String)
        /**
         * Takes the same kind of paymentMethod string that sendInvoiceCash and sendInvoiceDefault
         * accept, alongside the invoice.
         */
        fun onSuccesSendInvoiceCash(result: Invoice, paymentMethod: String)
        fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun failedCheckRegisterAstraPay(message: String)
        fun successCheckBalance(value: ResponseCheckBalance)
        fun failedCheckBalance(message: String)
        /**
         * Takes the error body's message, unlike the other AstraPay failure callbacks, which take
         * a general message.
         */
        fun failedRegisterAstraPay(errorBodyMessage: String)
        fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay)
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(message: String)
        fun drawListEwallet(listMerchant: ArrayList<MerchantPayment>)
    }

    interface Presenter {
        fun getUrlCC(
            token: String,
            req: InvoiceRequest
        )

        fun getUrlEwallet(
            token: String,
            req: InvoiceRequest,
            type: String
        )

        fun getUrlGopay(
            token: String,
            req: InvoiceRequest
        )

        fun getListMerchantCC(
            token: String,
            channel: String
        )

        fun getListMerchantVA(
            token: String,
            channel: String
        )

        /**
         * Takes a dummy flag instead of a channel, unlike getListMerchantCC and getListMerchantVA.
         */
        fun getListMerchant(token: String, dummy: Boolean)

        fun getInvoice(token: String, invoiceRequest: InvoiceRequest)

        fun sendInvoiceCash(token: String, req: InvoiceRequest, paymentMethod: String)

        fun sendInvoiceDefault(token: String, req: InvoiceRequest, paymentMethod: String)

        /**
         * checkRegisterUrlAstraPay, getRegisterUrlAstraPay and recoverDeleteAccount take no token
         * or request at all.
         */
        fun checkRegisterUrlAstraPay()
        fun checkBalance(request: RequestCheckBalance)
        /**
         * Has exactly the same parameters as getUrlEwallet; only the name differs.
         */
        fun getUrlEwalletWithPromo(
            token: String,
            req: InvoiceRequest,
            type: String
        )

        fun getRegisterUrlAstraPay()
        fun recoverDeleteAccount()
    }
}
