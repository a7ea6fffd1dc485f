/*
 * Defines the two sides of the OVO payment screen: the activity implements View and
 * PaymentOvoPresenter implements Presenter. Each payment goes out through one Presenter method,
 * and results come back through the View callbacks.
 */
package com.ixvevio.libext.activity.payment.ovo

import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay

interface PaymentOvoContract {

    interface View {
        fun successPutPaidCart(message: String)
        fun failedPutPaidCart(message: String)
        fun failedpay(message: String)
        fun successGetPhoneNumber(value: ResponsePhoneNumberAstraPay)
        fun goToEticket()
        fun showLoading()
        fun dismissLoading()
    }

    /**
     * Each request type has a plain method and a promo method. The activity picks the promo one
     * when the request carries a non-empty promo id.
     */
    interface Presenter {
        fun payEwalletCariPromo(cariparkirRequest: PayCariPromoReserveRequest)
        fun payEwalletCariPromoWithPromo(cariparkirRequest: PayCariPromoReserveRequest)
        fun payEwalletLockey(lockeyRequest: PayLowkeyReserveRequest)
        fun payEwalletLockeyWithPromo(lockeyRequest: PayLowkeyReserveRequest)
        fun payEwallet4w(mobipassRequest: PayMembershipRequest)
        fun payEwallet4wWithPromo(mobipassRequest: PayMembershipRequest)
        fun paySubscription2wEwallet(request: PayMembershipRequest)
        fun paySubscription2wEwalletPromo(request: PayMembershipRequest)
        fun getUrlEwalletInvoice(request: InvoiceRequestLibext)
        fun getUrlEwalletWithPromo(request: InvoiceRequestLibext)
        /**
         * The activity passes the wallet name OVO as the type.
         */
        fun getPhoneNumberOvo(type: String)
        fun putPaidCart(status: String)
    }
}
