/*
 * Extends Base with one results field, preset to an all-default Result.
 */
package com.ixvevio.libext.model.response.validate

import com.ixvevio.libext.model.response.base.Base

class ValidatePromo: Base() {

    var results = Result()
}
