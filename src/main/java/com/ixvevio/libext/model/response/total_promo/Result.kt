/*
 * Single count payload; it stays -1 until the response sets it.
 */
package com.ixvevio.libext.model.response.total_promo

class Result {
    var count = -1
}
