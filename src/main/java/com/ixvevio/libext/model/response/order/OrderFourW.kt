/*
 * Summary row for one four-wheel order, with every field defaulting to an empty string.
 */
package com.ixvevio.libext.model.response.order

class OrderFourW {
    var thumbnail = ""

    var packageName = ""

    var subDescription = ""

    var statusDesc = ""

    var id = ""

    var orderId = ""

}
