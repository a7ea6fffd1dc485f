/*
 * Mutable holder of onboarding image, text and title values, with titleSize defaulting to 24.
 */
package com.ixvevio.libext.model.another

class Onboarding {
    var image: Int = 0
    var image2: Boolean = false
    var title: String = ""
    var text: String = ""
    var cDesc: String = ""
    var titleSize: Float = 24f
}
