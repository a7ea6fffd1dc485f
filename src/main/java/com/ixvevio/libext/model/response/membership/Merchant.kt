/*
 * Describes one merchant option: bank, product, payment channel, an Int minimum amount and an
 * Image.
 */
package com.ixvevio.libext.model.response.membership

class Merchant {
    var uuid: String = ""
    var bankCode: String = ""
    var productCode: String = ""
    var productName: String = ""
    var paymentChannel: String = ""
    var bankName: String = ""
    var minimumAmount: Int = 0
    var active: Boolean = false
    var image: Image = Image()
}
