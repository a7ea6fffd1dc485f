/*
 * Response with message, integer status and one Results value; it has no defaults and does not
 * extend Base.
 */
package com.ixvevio.libext.model.response.lockey

class LockeyLatLongResponse(
        val message: String,
        val status: Int,
        val results: Results
)
