/*
 * Order result pairing ids and a Membership with its list of Merchant entries.
 */
package com.ixvevio.libext.model.response.membership

import java.util.ArrayList

class ResultOrder {
    var orderId: String = ""
    var bookingCode: String = ""
    var subscription : Membership = Membership()
    var merchant : ArrayList<Merchant> = ArrayList()
}
