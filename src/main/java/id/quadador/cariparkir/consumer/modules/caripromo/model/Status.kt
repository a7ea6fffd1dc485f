/*
 * Pairs a type label with a list of integers, and is Serializable.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class Status : Serializable {
    var type: String = ""
    var data: List<Int> = ArrayList()
}
