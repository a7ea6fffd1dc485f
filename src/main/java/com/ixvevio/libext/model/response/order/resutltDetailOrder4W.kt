/*
 * Detail of one four-wheel order, adding payment bank, logo and valet, regular and VIP quotas.
 * Most fields are empty strings. Amount is an Int and price a Long, both starting at zero.
 */
package com.ixvevio.libext.model.response.order

class resutltDetailOrder4W {
    var orderStatus = ""

    /**
     * Defaults to the text "100" rather than empty, so an unset countdown still holds 100 as a
     * string.
     */
    var countdown = "100"


    var vaNumber = ""

    var paymentUrl = ""

    var paymentMethod = ""

    var vaBank = ""

    var paymentLogo = ""

    var expired = ""

    var expiredAt = ""

    var paymentExpired = ""

    var discount = ""

    var promoCode = ""

    var valetQuota = ""

    var regularQuota = ""

    var vipQuota = ""


    var amount = 0

    var packageName = ""

    var thumbnail = ""

    var subDescription = ""

    var statusDesc = ""


    var tnc = ""

    var howTo = ""

    var orderDate = ""

    var topTitle = ""

    var id = ""

    var orderId = ""

    var price: Long = 0

    var daysDuration = ""

}
