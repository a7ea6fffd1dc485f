/*
 * Carries an error flag with an optional message and code, defaulting to empty and 0.
 */
package id.quadador.cariparkir.consumer.domain.model

data class ErrorReporter(val errorBoolean: Boolean, val errorMessage: String = "", val code: Int = 0)
