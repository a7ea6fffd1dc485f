/*
 * Holds list-request paging and filters, defaulting to a limit of 20 and source "MBL".
 */
package com.ixvevio.libext.model.request

class OrderListLockeyRequest {
    var limit: Int = 20
    var offset: Int = 0
    var search: String = ""
    var source: String = "MBL"
    var type: String = ""

}
