/*
 * Serializable merchant entry with bank, product and payment-channel fields, a minimum amount, an
 * active flag and a LowkeyReserveImage.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class LowkeyReserveMerchant: Serializable {

    var bankCode: String = ""
    var uuid: String = ""
    var minimumAmount: Int = 0
    var productCode: String = ""
    var productName: String = ""
    var paymentChannel: String = ""
    var bankName: String = ""
    var image: LowkeyReserveImage = LowkeyReserveImage()
    var active: Boolean = false


}
