/*
 * Gson model for one step's polyline, shaped like OverviewPolyline, where points holds the string
 * or is null when absent.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class Polyline(

    @field:SerializedName("points")
    var points: String? = null
){
    override fun toString(): String {
        return "Polyline{" +
                        "points = '" + points + '\'' +
                        "}"
    }
}
