/*
 * Immutable coordinate pair with value equality, copy and component functions.
 */
package com.ixvevio.libext.model.response.lockey

data class Results(val lat: Double, val lot: Double)
