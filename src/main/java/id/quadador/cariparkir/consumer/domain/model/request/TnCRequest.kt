/*
 * Declares an empty class with no fields or methods.
 */
package id.quadador.cariparkir.consumer.domain.model.request

class TnCRequest
