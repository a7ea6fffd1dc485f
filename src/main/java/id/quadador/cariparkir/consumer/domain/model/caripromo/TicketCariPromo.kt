/*
 * Holds promo ticket fields as mutable strings, each defaulting to empty, with dates and price
 * kept as text too.
 */
package id.quadador.cariparkir.consumer.domain.model.caripromo

class TicketCariPromo {
    var image: String = ""

    var title: String = ""

    var place: String = ""

    var endDate: String = ""

    var status: String = ""

    var expired: String = ""

    var price: String = ""

    var product: String = ""

    var date: String = ""
}
