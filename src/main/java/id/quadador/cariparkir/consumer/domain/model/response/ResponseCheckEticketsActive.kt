/*
 * Response envelope carrying a status code, a message and a CheckEticketsActive result.
 */
package id.quadador.cariparkir.consumer.domain.model.response

class ResponseCheckEticketsActive {
    var status = 0
    var message = ""
    var results = CheckEticketsActive()
}
