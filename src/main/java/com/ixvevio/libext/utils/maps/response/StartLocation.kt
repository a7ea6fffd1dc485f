/*
 * Gson model of a start point's lat and lng; either is null if absent.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class StartLocation(
    @field:SerializedName("lat")
    var lat: Double? = null,

    @field:SerializedName("lng")
    var lng: Double? = null
)
