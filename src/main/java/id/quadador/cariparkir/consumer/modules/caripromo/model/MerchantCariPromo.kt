/*
 * Describes a payment merchant: bank and product codes, names, a bank image, whether it is active
 * and a minimum amount.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class MerchantCariPromo : Serializable {

    var uuid: String = ""
    var bank_code: String = ""
    var product_code: String = ""
    var product_name: String = ""
    var payment_channel: String = ""
    var bank_name: String = ""
    var bank_image: ImageCariPromo = ImageCariPromo()
    var active: Boolean = false
    var minimum_amount: Int = 0

}
