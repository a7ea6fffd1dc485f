/*
 * Response model that adds a list of PositionLockey results and booking-time strings to the Base
 * fields; fullStatus can be null but starts as empty.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

class ListByLocationResponse : Base() {
    var results : ArrayList<PositionLockey> = arrayListOf()
    var fullStatus : String? = ""
    var setBookingTime : String = ""
    var setEndBookingTime : String = ""
}
