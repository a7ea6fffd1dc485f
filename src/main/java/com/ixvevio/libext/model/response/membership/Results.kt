/*
 * Paged response holding nullable string page and row totals plus a list of Ticket entries.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable
import java.util.ArrayList

class Results :Serializable {
    var totalPage   : String? = ""
    var totalRow    : String? = ""
    /**
     * Starts as an empty list rather than null.
     */
    var data: ArrayList<Ticket> = ArrayList()
}
