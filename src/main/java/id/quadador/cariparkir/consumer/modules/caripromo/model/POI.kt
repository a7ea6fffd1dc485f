/*
 * Describes a point of interest with name, mall, address and distance, all strings.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class POI : Serializable {

    var id: String = ""

    var name: String = ""

    var mall_name: String = ""

    var address: String = ""

    var distance: String = ""

}
