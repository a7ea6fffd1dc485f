/*
 * Pairs an invoice view with its presenter. The presenter loads an invoice or the latest VA by
 * token, and the view gets back an Invoice, a connection failure or a failure message.
 */
package id.quadador.cariparkir.consumer.modules.booking.invoice

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest

interface InvoiceContract {
    interface View : BaseView {
        fun failedConnection()
        fun updateInvoice(result: Invoice)

        fun viewFailed(message: String)
    }

    interface Presenter {
        fun getInvoice(token: String, invoiceRequest: InvoiceRequest)
        fun getLatestVa(token: String, code: String)
    }
}
