/*
 * Declares an empty class with no fields, members or constructor arguments.
 */
package id.quadador.cariparkir.consumer.domain.model.response

class DUmmyResponse
