package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

import java.io.Serializable

/**
 * Todo:
 * Extend from Base, with Data Membership
 */
class MembershipsPay2W : Base(), Serializable {
    /**
     * Defaults to an empty ResultsPay, so results is never null after construction.
     */
    var results: ResultsPay = ResultsPay()
}
