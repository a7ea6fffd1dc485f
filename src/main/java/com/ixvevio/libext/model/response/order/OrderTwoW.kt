/*
 * Summary row for one two-wheel order, with every field defaulting to an empty string.
 */
package com.ixvevio.libext.model.response.order

class OrderTwoW {
    var orderStatus = ""

    var thumbnail = ""

    var title = ""

    var topTitle = ""

    var id = ""

    var orderId = ""

}
