/*
 * Wraps a single id string in a mutable holder, and the id is empty by default.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class ReadNotificationCariPromoRequest {
    var id : String = ""
}
