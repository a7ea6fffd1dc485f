/*
 * Holds the display text for one promo product, and every field starts as an empty string.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ProductCariPromo {
    var image: String = ""
    var place: String = ""
    var title: String = ""
    var location: String = ""
    var price: String = ""
    var promoPrice: String = ""
    var percentage: String = ""
}
