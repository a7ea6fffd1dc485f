/*
 * Wraps a redeem reply: a status, an untyped message and one result.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

//Model GIla diskon
class ReedemGilaDiskon {
    var status: String = ""
    var message: Any? = null
    var results = ItemReedemGilaDiskon()
}
