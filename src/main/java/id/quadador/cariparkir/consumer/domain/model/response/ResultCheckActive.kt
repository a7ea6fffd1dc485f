/*
 * Holds a type, a transaction count and a message, with empty or zero defaults.
 */
package id.quadador.cariparkir.consumer.domain.model.response

class ResultCheckActive {
    var type = ""
    var totalTransaction = 0
    var message = ""
}
