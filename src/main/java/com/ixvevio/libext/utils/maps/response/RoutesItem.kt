package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

/**
 * Warnings and waypoint_order are untyped lists, so Gson fills them with its default maps, lists,
 * strings, doubles or booleans.
 */
class RoutesItem(

    @field:SerializedName("summary")
    var summary: String? = null,

    @field:SerializedName("copyrights")
    var copyrights: String? = null,

    @field:SerializedName("legs")
    var legs: List<LegsItem>? = null,

    @field:SerializedName("warnings")
    var warnings: List<Any?>? = null,

    @field:SerializedName("bounds")
    var bounds: Bounds? = null,

    @field:SerializedName("overview_polyline")
    var overviewPolyline: OverviewPolyline? = null,

    @field:SerializedName("waypoint_order")
    var waypointOrder: List<Any?>? = null
){
    /**
     * Legs, bounds and the polyline print recursively through their own toString.
     */
    override fun toString(): String {
        return "RoutesItem{" +
               "summary = '" + summary + '\'' +
                ",copyrights = '" + copyrights + '\'' +
                ",legs = '" + legs + '\'' +
                ",warnings = '" + warnings + '\'' +
                ",bounds = '" + bounds + '\'' +
                ",overview_polyline = '" + overviewPolyline + '\'' +
                ",waypoint_order = '" + waypointOrder + '\'' +
                "}"
   }
}
