package com.ixvevio.libext.model

import java.io.Serializable

/**
 * One membership service tile (2W or 4W): its icon, label and type ("2w" or "4w"). Passed between
 * screens as the IntentKey.SERVICE_MEMBERSHIP extra.
 */
class ServiceMembership(
    var img: Int = 0,
    var name: String = "",
    var type: String = ""
) : Serializable {
    /**
     * Outside the constructor, so every new tile starts false until a caller sets it.
     */
    var active: Boolean = false
}
