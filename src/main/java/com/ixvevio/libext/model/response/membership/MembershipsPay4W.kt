package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

import java.io.Serializable

/**
 * Todo:
 * Extend from Base, with Data Membership
 */
class MembershipsPay4W : Base(), Serializable {
    /**
     * Defaults to an empty ResultsPay4W, so callers can read results without a null check.
     */
    var results: ResultsPay4W = ResultsPay4W()
}
