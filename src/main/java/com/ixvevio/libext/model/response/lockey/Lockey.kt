/*
 * Model for one lockey entry; every constructor parameter has a default, so it can be built with
 * no arguments.
 */
package com.ixvevio.libext.model.response.lockey

class Lockey(
        var id: String = "",
        var lockeyStatus: LockeyStatus = LockeyStatus(),
        var msisdn: String = "",
        var lockeySerialNo: String = "",
        var position: String = "",
        var price: Long = 0L,
        var active: Boolean = false
)
