/*
 * Realm-persisted search hit, also mapped from JSON by Gson keys, holding a name, an address, a
 * Location, a status, a distance and a type.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

import id.quadador.cariparkir.consumer.domain.model.Location

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class SearchItem : RealmObject {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("address")
    var address: String? = null

    @SerializedName("location")
    var location: Location? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("distance")
    var distance: String? = null
    
    @SerializedName("type")
    var type: String? = null

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    constructor()

    /**
     * Runs this() first and then sets four fields, so status and distance stay null.
     */
    constructor(name: String, address: String, latLon: Location, type: String) : this() {
        this.name = name
        this.address = address
        this.location = latLon
        this.type = type
    }

}
