/*
 * Declares the contract for the scan screen. The Presenter checks promos, posts scan transactions
 * and cash invoices, and recovers a deleted account. The View shows a dialog, scan or cash-invoice
 * success, and failures carrying messages.
 */
package id.quadador.cariparkir.consumer.modules.scanner

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response

interface ScanContract : BaseView{
    interface View : BaseView {
        fun showDialog()
        fun showSucessScan(code: String?, invoiceRequest: InvoiceRequest?, ticket: Ticket)
        fun showSucessInvoiceCash()

        fun failedScan(message: String?)
        fun failedBooking(message: String?)

        /**
         * Account-recovery results carry the full Response on success and a non-null message on
         * failure, unlike the nullable messages of scan and booking failures.
         */
        fun successCancelDeleteAccount(value: Response)
        fun failedCancelDeleteAccount(message: String)
    }

    interface Presenter {
        fun checkPromo(regCode: String, locationID: String)
        fun postTransactionScan(transactionRequest: TransactionRequest)
        fun postInvoiceCash(token: String, invoiceRequest: InvoiceRequest)
        fun recoverDeleteAccount()
    }
}
