/*
 * Pairs a voucher id with a reference id, and both stay empty strings until set.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class RequestGilaDiskon {
    var voucher_id: String = ""
    var reference_id: String = ""
}
