/*
 * Declares an empty request type with no fields or members.
 */
package id.quadador.cariparkir.consumer.domain.model.request

class CheckVersionRequest
