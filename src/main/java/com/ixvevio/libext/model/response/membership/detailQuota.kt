/*
 * Groups the regular, valet and VIP quota objects; each stays null until assigned.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class detailQuota : Serializable {
    var regularQuota: RegularQuota? = null
    var valetQuota: ValetQuota? = null
    var vipQuota: VipQuota? = null
}
