/*
 * Holds a name, a mall name, a distance flag and a numeric range starting at 0.0.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class CariPromoPoi {
    var name: String = ""
    var mall_name: String = ""
    var statusDistance :Boolean= false
    var range: Double = 0.0
}
