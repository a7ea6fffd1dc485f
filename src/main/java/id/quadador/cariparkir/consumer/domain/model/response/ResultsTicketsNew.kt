package id.quadador.cariparkir.consumer.domain.model.response

import id.quadador.cariparkir.consumer.domain.model.Ticket

/**
 * Starts with an empty list and zero counts, so a reply without data reads as an empty page.
 */
class ResultsTicketsNew {
    var totalPage = 0
    var totalRow = 0
    var data = ArrayList<Ticket>()
}
