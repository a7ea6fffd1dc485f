// Stand-in for the MoEngage SDK: the attributes of one tracked event.
package com.moengage.core

class Properties {
    val attributes: MutableMap<String, Any?> = LinkedHashMap()

    var isInteractive = true
        private set

    fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        attributes[attributeName] = attributeValue
        return this
    }

    fun setNonInteractive(): Properties {
        isInteractive = false
        return this
    }
}
