/*
 * Describes one mall search result with its location, floor and merchant details, all as strings
 * defaulting to empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

/**
 * Serializable works here because every field is a String.
 */
class ItemSearchMall : Serializable {
    var poi_id: String = ""
    var poi_name: String = ""
    var poi_lat: String = ""
    var poi_lng: String = ""
    var poi_address: String = ""
    var poi_mall_floor: String = ""
    var poi_mall_name: String = ""
    var merchant_name: String = ""
    var merchant_image: String = ""
    var merchant_id: String = ""
    var explore_mall_name: String = ""
}
