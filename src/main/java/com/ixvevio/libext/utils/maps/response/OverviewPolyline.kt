/*
 * Gson model for a route's whole-path polyline, where points holds the string or is null when the
 * key is absent.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class OverviewPolyline(

    @field:SerializedName("points")
    var points: String? = null
){
    override fun toString(): String {
        return "OverviewPolyline{" +
                        "points = '" + points + '\'' +
                        "}"
    }
}
