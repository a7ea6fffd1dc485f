/*
 * Holds one promo notification: read status, type, the linked transaction and product ids, message
 * and title, all strings.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemNotificationCariPromo {
    var id: String = ""
    var readStatus: String = ""
    var type: String = ""
    var caripromo_transaction_id: String = ""
    var caripromo_product_id: String = ""
    var message: String = ""
    var title: String = ""
}
