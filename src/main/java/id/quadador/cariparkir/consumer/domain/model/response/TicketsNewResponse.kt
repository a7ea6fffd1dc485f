/*
 * Response envelope carrying a status code, a message and a paged ticket result.
 */
package id.quadador.cariparkir.consumer.domain.model.response

class TicketsNewResponse {
    var status = 0
    var message = ""
    var results = ResultsTicketsNew()
}
