/*
 * Response wrapper extending Base that carries the Service list; toString appends it after Base's
 * string.
 */
package com.ixvevio.libext.model.response.service

import com.ixvevio.libext.model.response.base.Base

class Services : Base() {
    var results: ArrayList<Service> = arrayListOf()

    override fun toString(): String {
        return super.toString() + "Services(results=$results)"
    }
}
