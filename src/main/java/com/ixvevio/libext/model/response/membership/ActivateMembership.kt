/*
 * Response type that adds no fields, so it carries only what Base holds.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class ActivateMembership : Base(){
}
