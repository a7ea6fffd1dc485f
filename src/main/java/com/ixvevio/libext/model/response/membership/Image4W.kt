/*
 * Holds three image strings, one per size, each empty until set.
 */
package com.ixvevio.libext.model.response.membership

class Image4W {
    var small:String =""
    var medium:String=""
    var large:String=""
}
