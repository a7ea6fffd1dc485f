package com.ixvevio.libext.model.response.service

import java.io.Serializable

class Service : Serializable {
    var id: Int = -1
    var name = ""
    /**
     * Falls back to name when blank, so display text is never empty unless both are.
     */
    var description: String = ""
        get() = if (field.isBlank()) name else field
    @JvmField var active = false
    /** The is-spelling the callers use; active is @JvmField so the accessors do not clash. */
    var isActive: Boolean get() = active; set(value) { active = value }

    @Suppress("unused")
    constructor()

    /**
     * Stores the text in description, not name, so name stays empty.
     */
    constructor(id: Int, name: String) {
        this.id = id
        this.description = name
    }

    override fun toString(): String {
        // Prints description under the label status, and leaves out name.
        return "Service(id=$id, status='$description', active=$active)"
    }
}
