/*
 * Carries a status, a message and exactly one order, which starts as an empty item.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class CariPromoTransOrderSingle {
    var status: Long = 0
    var message: String = ""
    var results: ItemCariPromoOrder = ItemCariPromoOrder()
}
