/*
 * Top-level reply of the route request, holding the candidate routes, the geocoded waypoints and a
 * status string, each left null when its key is missing.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class ResponseRoute(

    @field:SerializedName("routes")
    var routes: List<RoutesItem>? = null,

    @field:SerializedName("geocoded_waypoints")
    var geocodedWaypoints: List<GeocodedWaypointsItem>? = null,

    @field:SerializedName("status")
    var status: String? = null
){
    /**
     * Nested routes print recursively through RoutesItem.toString.
     */
    override fun toString(): String {
        return "ResponseRoute{" +
               "routes = '" + routes + '\'' +
               ",geocoded_waypoints = '" + geocodedWaypoints + '\'' +
               ",status = '" + status + '\'' +
               "}"
   }
}
