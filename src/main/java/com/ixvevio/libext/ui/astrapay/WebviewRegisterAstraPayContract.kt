/*
 * Declares the two halves of a model-view-presenter pair for a payment screen. Presenter takes
 * typed payment requests, a paid-cart status, an invoice request or a registration-URL lookup,
 * plus onDestroy. View exposes loading toggles, string-message failure and success callbacks,
 * registration data and navigation hooks.
 */
package com.ixvevio.libext.ui.astrapay

import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay

interface WebviewRegisterAstraPayContract {
    /**
     * Every result reaches this screen as either a typed payload (ResponseRegisterAstraPay,
     * StringResponse) or a plain message string.
     */
    interface View {
        fun showLoading()
        fun dismissLoading()
        fun failedpay(msg: String)
        fun goToEticket()
        fun failedPutPaidCart(msg: String)
        fun successPutPaidCart(msg: String)
        fun successGetRegisterAstraPay(data: ResponseRegisterAstraPay)
        fun failedRegisterAstraPay(msg: String)
        fun goToUrl(data: StringResponse)
    }

    /**
     * Each WithPromo variant takes the same request type as its plain counterpart, and putPaidCart
     * needs only a status string.
     */
    interface Presenter {
        fun payEwalletCariPromo(request: PayCariPromoReserveRequest)
        fun payEwalletLockey(request: PayLowkeyReserveRequest)
        fun payEwallet4w(request: PayMembershipRequest)
        fun paySubscription2wEwallet(request: PayMembershipRequest)
        fun putPaidCart(status: String)
        fun paySubscription2wEwalletPromo(request: PayMembershipRequest)
        fun payEwalletCariPromoWithPromo(requestInvoice: PayCariPromoReserveRequest)
        fun payEwalletLockeyWithPromo(requestInvoice: PayLowkeyReserveRequest)
        fun payEwallet4wWithPromo(requestInvoice: PayMembershipRequest)
        fun getRegisterUrlAstraPay()
        fun getUrlEwalletInvoice(request: InvoiceRequestLibext)
        fun onDestroy()
    }

}
