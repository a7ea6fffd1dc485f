package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

/**
 * Coordinates of a search item or nearby parking place; callers need both set.
 */
@RealmClass
open class Location : RealmObject() {
    /**
     * No default: either coordinate stays null when the JSON omits it.
     */
    @Expose @SerializedName("latitude")
    var latitude: Double? = null

    @Expose @SerializedName("longitude")
    var longitude: Double? = null
}
