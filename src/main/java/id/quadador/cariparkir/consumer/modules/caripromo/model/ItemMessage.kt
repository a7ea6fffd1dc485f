/*
 * Holds a list of voucher id strings, starting empty and replaceable as a whole.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemMessage {
    var voucher_id: ArrayList<String> = ArrayList()
}
