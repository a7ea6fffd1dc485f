/*
 * Serializable package record with quotas, price, duration and texts; the id constructor fills
 * every field with fixed sample values. Activity is stored twice, in the private Boolean isActive
 * and the private Int is_active. setActive writes both, while isActive() reads only is_active.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.utils.convertToRp

import java.io.Serializable

class Membership4W : Serializable {
    var id: String? = ""
    var thumbnail = ""
    var title = ""
    var packageName = ""
    var subDescription = ""
    var termsCondition = ""
    var howToUse = ""

    var description = ""
    var regularQuota :Int=0
    var vipQuota :Int=0
    var valetQuota :Int=0
    var price:Long = 0
    var daysDuration:Int = 0
    var type=""
    var top_title : String = ""
    private var isActive : Boolean = false

    constructor()

    constructor(
        id:String) {
        this.id = id
        this.thumbnail = "thumbnail"
        this.title = "title"
        // The id is appended to the name, so id "7" gives "packageName7".
        this.packageName = "packageName"+id
        this.subDescription ="subDescription"
        this.termsCondition = "termsCondition"
        this.howToUse = "howToUse"
        this.description = "status"
        this.regularQuota = 12
        this.vipQuota = 12
        this.valetQuota = 12
        this.price = 12000L
        this.daysDuration = 1
        this.type = "type"
        // The initializers of topTitle and is_active, though declared further down, run before
        // this body, so these assignments are not reset.
        this.topTitle = "topTitle"
        this.top_title = "top_title"
        // Only the Boolean is set here; is_active keeps its initial 0, so isActive() returns
        // false.
        this.isActive = false

    }

    /**
     * Writes isActive and the is_active flag that isActive() reads.
     */
    fun setActive(active: Boolean) {
        isActive = active
        is_active = if (active) 1 else 0
    }

    // Active state reported by the server as a 0/1 flag
    private var is_active : Int=0
    /**
     * Any nonzero value counts as active, e.g. 1 or 2; the isActive field is never consulted.
     */
    fun isActive() : Boolean {
        return is_active != 0
    }

    var topTitle = ""
    fun toRp() : String {
        return price.convertToRp()
    }
}
