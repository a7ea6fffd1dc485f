/*
 * Same floor and active fields as PositionLockey, but its ItemLockeyNew entries come from the
 * items key instead of lockey.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName

class PositionLockeyNew {

    @SerializedName("floor")
    var floor = ""

    @SerializedName("active")
    var active = false

    @SerializedName("items")
    var locations = ArrayList<ItemLockeyNew>()

}
