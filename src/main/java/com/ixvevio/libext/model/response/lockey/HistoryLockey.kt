/*
 * One entry in a history list. Every scalar here, including price, coordinates and times, is a
 * string that defaults to empty, and imgLockeys holds image strings.
 */
package com.ixvevio.libext.model.response.lockey

import java.util.ArrayList

class HistoryLockey {
    var id: String = ""
    var orderId: String = ""
    var start: String = ""
    var end: String = ""
    var lockeyPosition: String = ""
    var lockeyName: String = ""
    var floor: String = ""
    var orderDate: String = ""
    var locationName: String = ""
    var statusDesc: String = ""
    var price: String = ""
    var checkInTime: String = ""
    /**
     * lat and lon are text, so callers have to parse them before any numeric use.
     */
    var lat: String = ""
    var lon: String = ""
    var open: String = ""
    var status: String = ""
    var paymentMethod: String = ""
    var imgLockeys: ArrayList<String> = arrayListOf()
}
