/*
 * Adds no fields to Base, so it carries only what Base maps.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

class OpenLockeyResponse : Base()
