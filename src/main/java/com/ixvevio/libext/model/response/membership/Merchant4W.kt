/*
 * Mirrors Merchant, except minimumAmount is held as a String and the image is an Image4W.
 */
package com.ixvevio.libext.model.response.membership

class Merchant4W {
    var bankCode: String = ""
    var productCode: String = ""
    var productName: String = ""
    var paymentChannel: String = ""
    var bankName: String = ""
    var uuid: String = ""
    var minimumAmount: String = ""
    var active: Boolean = false
    var image: Image4W = Image4W()
}
