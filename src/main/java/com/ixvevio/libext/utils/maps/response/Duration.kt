/*
 * Gson model of a duration entry; each field stays null when the JSON omits it.
 */
package com.ixvevio.libext.utils.maps.response

import com.google.gson.annotations.SerializedName

class Duration(
    @field:SerializedName("text")
    var text: String? = null,

    @field:SerializedName("value")
    var value: Int? = null
)
