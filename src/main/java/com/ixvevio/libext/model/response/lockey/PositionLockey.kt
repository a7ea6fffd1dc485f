/*
 * Groups ItemLockey entries from the lockey array under a floor label and an active flag, which is
 * false by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName

class PositionLockey {

    @SerializedName("floor")
    var floor = ""

    @SerializedName("active")
    var active = false

    @SerializedName("lockey")
    var lockeys = ArrayList<ItemLockey>()
}
