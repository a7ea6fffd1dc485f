// Stand-in for the MoEngage SDK: one tracked event.
package com.moengage.core.internal.model

class Event(val name: String, val attributes: Map<String, Any?>, val isInteractive: Boolean) {
    override fun toString() = "Event(name=$name, attributes=$attributes, isInteractive=$isInteractive)"
}
