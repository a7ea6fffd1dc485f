/*
 * Holds a nullable day count that starts at 0.0 until it is overwritten.
 */
package id.quadador.cariparkir.consumer.domain.model.response

class ResultCheckDeleteSurvey {
    var days: Double? = 0.0
}
