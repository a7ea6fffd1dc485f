/*
 * Parking spot shaped for the maps clustering library. Its setters fill id, name, location and
 * status, and the cluster manager reads getPosition, title and snippet from it. Location must be
 * set before the item is clustered.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

import id.quadador.cariparkir.consumer.domain.model.Location

class ParkingNearby : ClusterItem {
    private var id: String? = null
    private var name: String? = null
    private var location: Location? = null

    fun setId(id: String) {
        this.id = id
    }

    fun getId(): String? {
        return id
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getLocation(): Location? {
        return location
    }

    fun setLocation(location: Location) {
        this.location = location
    }

    override fun toString(): String {
        return StringBuffer("{")
            .append("id=").append(id)
            .append(", name='").append(name).append('\'')
            .append(", location=").append(location)
            .append('}')
            .toString()
    }

    /**
     * Builds the marker position from location; throws a NullPointerException if location or its
     * latitude or longitude is null.
     */
    override fun getPosition(): LatLng {
        return LatLng(location!!.latitude!!, location!!.longitude!!)
    }

    /**
     * Title and snippet both return an empty string rather than the name.
     */
    override fun getTitle(): String? {
        return ""
    }

    override fun getSnippet(): String? {
        return ""
    }

    private var status: String? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }
}
