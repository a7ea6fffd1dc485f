/*
 * Pairs the phone-number screen with its presenter: InputPhoneNumberActivity implements View, and
 * each Presenter pay method receives a request whose phone_number the activity has already filled
 * in. Results come back as goToUrl with the payment URL or as failedpay with a message.
 */
package com.ixvevio.libext.activity.lockey.order_input_number

import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.StringResponse

interface InputPhoneNumberContract {

    interface Presenter {
        fun payEwalletLockey(request: PayLowkeyReserveRequest)
        fun payEwalletLockeyWithPromo(request: PayLowkeyReserveRequest)
        fun paySubscription2wEwallet(request: PayMembershipRequest)
        fun paySubscription2wEwalletPromo(request: PayMembershipRequest)
        fun payEwallet4w(request: PayMembershipRequest)
        fun payEwallet4wWithPromo(request: PayMembershipRequest)
        fun getPhoneNumberAstraPay(type: String)
        fun getUrlEwalletInvoice(request: InvoiceRequestLibext)
    }

    /**
     * Unlike the order contract's View, this one does not extend BaseView, so showLoading and
     * dismissLoading are declared here.
     */
    interface View {
        fun goToUrl(value: StringResponse)
        fun failedpay(message: String)
        fun goToEticket()
        fun showLoading()
        fun successGetPhoneNumber(value: ResponsePhoneNumberAstraPay)
        fun dismissLoading()
    }

}
