/*
 * Holds a single waiting flag as a string, empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model.caripromo

class IsWaiting {
    var isWaiting: String = ""
}
