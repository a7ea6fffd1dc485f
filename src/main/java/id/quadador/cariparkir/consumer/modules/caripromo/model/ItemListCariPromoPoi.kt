/*
 * Serializable promo location with an id, name, address, mall name and floor, and coordinates kept
 * as strings.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class ItemListCariPromoPoi : Serializable{
    var id: String = ""
    var name: String = ""
    var address: String = ""
    var mall_name: String = ""
    var mall_floor: String = ""
    var lat: String = ""
    var lng: String = ""
}
