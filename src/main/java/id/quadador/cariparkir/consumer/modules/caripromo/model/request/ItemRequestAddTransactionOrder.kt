/*
 * One order line made of an id, a quantity and a price, which start empty or zero.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.io.Serializable

class ItemRequestAddTransactionOrder : Serializable {
    var id: String = ""
    var qty: Int = 0
    /**
     * Typed Long, unlike the Int quantity above it.
     */
    var price: Long = 0
}
