/*
 * Holds six device and user identifier fields, each a plain string that stays empty until
 * assigned.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class ChangePaymentCariPromoRequest {
    var platform: String = ""
    var serial_number: String = ""
    var mac_address: String = ""
    var secure_plaform_id: String = ""
    var advertising_id: String = ""
    var user_uuid: String = ""
}
