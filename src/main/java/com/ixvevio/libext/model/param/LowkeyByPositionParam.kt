/*
 * Mutable holder of a single location id, which is empty by default.
 */
package com.ixvevio.libext.model.param

class LowkeyByPositionParam {
    var locationId : String = ""
}
