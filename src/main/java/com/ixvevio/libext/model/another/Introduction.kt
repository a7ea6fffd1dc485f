/*
 * Serializable holder of a mutable position, title and Int image value.
 */
package com.ixvevio.libext.model.another

import java.io.Serializable

class Introduction(
    var position: Int,
    var title: String,
    var image: Int
) : Serializable
