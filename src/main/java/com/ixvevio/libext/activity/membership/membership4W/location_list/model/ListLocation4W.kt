/*
 * Holds one location as mutable string and list fields, each empty by default. The class is
 * Serializable, and both adapters bind their rows from these fields.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list.model

import java.io.Serializable

class ListLocation4W : Serializable {
    var operationalDay: ArrayList<String> = ArrayList()
    var imageList: ArrayList<String> = ArrayList()
    var name: String = ""
    var qrcode: String = ""
    var address: String = ""
    var open: String = ""
    var close: String = ""
    var id: String = ""
    var lat: String = ""
    var lot: String = ""
    var distance: String = ""
    var status: String = ""
}
