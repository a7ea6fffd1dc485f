/*
 * Pair of id and status, both empty by default, used as Lockey's lockeyStatus.
 */
package com.ixvevio.libext.model.response.lockey

class LockeyStatus(
        var id: String = "",
        var status: String = ""
) {
}
