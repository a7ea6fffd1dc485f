/*
 * Gson model for one step within a leg: start and end location objects, distance and duration
 * objects, the travel mode, the instruction text and the polyline. Each is left null when its key
 * is absent.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

/**
 * The instruction text is kept exactly as the reply gives it, and no parsing happens here.
 */
class StepsItem(

    @field:SerializedName("duration")
    var duration: Duration? = null,

    @field:SerializedName("start_location")
    var startLocation: StartLocation? = null,

    @field:SerializedName("distance")
    var distance: Distance? = null,

    @field:SerializedName("travel_mode")
    var travelMode: String? = null,

    @field:SerializedName("html_instructions")
    var htmlInstructions: String? = null,

    @field:SerializedName("end_location")
    var endLocation: EndLocation? = null,

    @field:SerializedName("polyline")
    var polyline: Polyline? = null
){
    /**
     * Null fields print as null, and nested objects recurse through their own toString.
     */
    override fun toString(): String {
        return "StepsItem{" +
                "duration = '" + duration + '\'' +
               ",start_location = '" + startLocation + '\'' +
               ",distance = '" + distance + '\'' +
               ",travel_mode = '" + travelMode + '\'' +
               ",html_instructions = '" + htmlInstructions + '\'' +
               ",end_location = '" + endLocation + '\'' +
               ",polyline = '" + polyline + '\'' +
               "}"
   }
}
