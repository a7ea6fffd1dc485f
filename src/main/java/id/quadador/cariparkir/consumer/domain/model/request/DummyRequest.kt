package id.quadador.cariparkir.consumer.domain.model.request

/**
 * Credentials body for the dummy login call.
 */
class DummyRequest(val username: String, val password: String)
