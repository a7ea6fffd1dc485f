/*
 * Pairs a status and message with one ItemDetailCariPromo result, created empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class DetailCariPromo {
    var status: Long = 0
    var message: String = ""
    var results: ItemDetailCariPromo = ItemDetailCariPromo()
}
