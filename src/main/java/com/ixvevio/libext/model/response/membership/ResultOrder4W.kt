/*
 * Like ResultOrder, but built from Membership4W and Merchant4W entries.
 */
package com.ixvevio.libext.model.response.membership

import java.util.ArrayList

class ResultOrder4W {
    var orderId: String = ""
    var bookingCode: String = ""
    var subscription : Membership4W = Membership4W()
    var merchant : ArrayList<Merchant4W> = ArrayList()
}
