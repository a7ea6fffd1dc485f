/*
 * Holds a location's id, name, operational time and address text, all non-null Strings starting
 * empty.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class locationDetail : Serializable {
    var id: String = ""
    var name: String = ""
    var operationalTime: String = ""
    var adress: String = ""
}
