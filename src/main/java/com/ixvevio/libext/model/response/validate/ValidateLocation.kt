/*
 * Immutable response holding a message, a list of strings and an integer status.
 */
package com.ixvevio.libext.model.response.validate

data class ValidateLocation(
    val message: String,
    val results: List<String>,
    val status: Int
)
