/*
 * Gson model for one leg of a route: start and end location objects and addresses, distance and
 * duration objects, and the ordered steps. Each field is left null when its key is missing from
 * the reply.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

/**
 * Via_waypoint and traffic_speed_entry are untyped lists, so Gson fills them with its default
 * maps, lists, strings, doubles or booleans.
 */
class LegsItem(

    @field:SerializedName("duration")
    var duration: Duration? = null,

    @field:SerializedName("start_location")
    var startLocation: StartLocation? = null,

    @field:SerializedName("distance")
    var distance: Distance? = null,

    @field:SerializedName("start_address")
    var startAddress: String? = null,

    @field:SerializedName("end_location")
    var endLocation: EndLocation? = null,

    @field:SerializedName("end_address")
    var endAddress: String? = null,

    @field:SerializedName("via_waypoint")
    var viaWaypoint: List<Any?>? = null,

    @field:SerializedName("steps")
    var steps: List<StepsItem>? = null,

    @field:SerializedName("traffic_speed_entry")
    var trafficSpeedEntry: List<Any?>? = null
){
    /**
     * Nested objects and lists print through their own toString, and null fields print as null.
     */
    override fun toString(): String {
        return "LegsItem{" +
                "duration = '" + duration + '\'' +
               ",start_location = '" + startLocation + '\'' +
               ",distance = '" + distance + '\'' +
               ",start_address = '" + startAddress + '\'' +
               ",end_location = '" + endLocation + '\'' +
               ",end_address = '" + endAddress + '\'' +
               ",via_waypoint = '" + viaWaypoint + '\'' +
               ",steps = '" + steps + '\'' +
               ",traffic_speed_entry = '" + trafficSpeedEntry + '\'' +
               "}"
   }
}
