/*
 * Java-serializable holder for one nullable self link, empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model

import java.io.Serializable

class LinkObject : Serializable {
    var self: String? = ""
}
