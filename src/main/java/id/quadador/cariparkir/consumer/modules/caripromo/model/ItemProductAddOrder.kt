/*
 * Serializable order line with a read-only id; qty and price start at zero and can be assigned
 * only inside this class.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class ItemProductAddOrder : Serializable {
    val id: String = ""
    var qty: Int = 0
        private set
    var price: Int = 0
        private set
}
