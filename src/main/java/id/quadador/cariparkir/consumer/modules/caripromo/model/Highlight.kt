/*
 * Pairs a type string with a list of integers, both starting empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class Highlight : Serializable {
    var type : String = ""
    var data : List<Int> = arrayListOf()
}
