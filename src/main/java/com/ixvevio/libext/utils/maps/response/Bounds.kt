/*
 * Gson model for a route's bounds, holding two corner objects that are each left null when their
 * key is absent.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class Bounds(

    @field:SerializedName("northeast")
    var northeast: Northeast? = null,

    @field:SerializedName("southwest")
    var southwest: Southwest? = null
){
    /**
     * Prints southwest before northeast, the reverse of the declaration order.
     */
    override fun toString(): String {
        return "Bounds{" +
                        "southwest = '" + southwest + '\'' +
                        ",northeast = '" + northeast + '\'' +
                        "}"
    }
}
