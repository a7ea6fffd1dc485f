/*
 * Describes one merchant location: audit fields, coordinates and address kept as strings, a nested
 * status and the owning merchant id. Being Serializable, it needs its Status to be serializable
 * too.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class PoiMerchant : Serializable {

    var id: String = ""

    var created_by: String = ""

    var created_date: String = ""

    var date_deleted: String = ""

    var deleted_by: String = ""

    var modified_by: String = ""

    var modified_date: String = ""

    var lat: String = ""

    var lng: String = ""

    var name: String = ""

    var status: Status = Status()

    var caripromo_merchant_id: String = ""

    var address: String = ""

    var mall_floor: String = ""

    var mall_name: String = ""

}
