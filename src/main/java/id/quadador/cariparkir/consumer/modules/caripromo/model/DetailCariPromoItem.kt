/*
 * Has the same envelope as DetailCariPromo, but its result is a ModelDetailCariPromo.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class DetailCariPromoItem {
    var status: Long = 0
    var message: String = ""
    var results: ModelDetailCariPromo = ModelDetailCariPromo()
}
