package id.quadador.cariparkir.consumer.domain.model.response

/**
 * Payload of ResponseCheckEticketsActive; result tells which kind of ticket is still active.
 */
class CheckEticketsActive {
    var message = ""
    var result = ResultCheckActive()
}
