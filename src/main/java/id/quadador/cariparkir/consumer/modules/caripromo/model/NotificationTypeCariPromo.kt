/*
 * Holds only a notification type string, empty until set.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class NotificationTypeCariPromo {

    var type: String = ""

}
