/*
 * Detail of one two-wheel order, covering status, payment, merchant and promo data. Every field
 * except price is a string defaulting to empty. Price is a Long starting at zero, while amount and
 * discount stay text.
 */
package com.ixvevio.libext.model.response.order

class resutltDetailOrder {
    var orderStatus = ""

    var thumbnail = ""

    var title = ""

    var topTitle = ""

    var id = ""

    var subscriptionId = ""

    var orderId = ""

    var orderExpired = ""

    var vaNumber = ""

    var paymentUrl = ""

    var paymentMethod = ""

    var merchantName = ""

    var merchantImage = ""

    var tnc = ""

    var howTo = ""

    var orderDate = ""

    var amount = ""

    var discount = ""

    var promoCode = ""

    var paymentExpired = ""

    var expired = ""

    var locationPromo = ""

    var price: Long = 0

    var daysDuration = ""

}
