/*
 * Gson model of one geocoded waypoint: status, place id and types. The list and its items may each
 * be null.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class GeocodedWaypointsItem(
    @field:SerializedName("geocoder_status")
    var geocoderStatus: String? = null,

    @field:SerializedName("place_id")
    var placeId: String? = null,

    @field:SerializedName("types")
    var types: List<String?>? = null
)
