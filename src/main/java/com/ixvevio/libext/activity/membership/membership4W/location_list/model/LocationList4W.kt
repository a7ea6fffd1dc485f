/*
 * Adds a results list of ListLocation4W, empty by default, on top of Base.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list.model

import com.ixvevio.libext.model.response.base.Base

class LocationList4W : Base() {
    var results: ArrayList<ListLocation4W> = ArrayList()
}
