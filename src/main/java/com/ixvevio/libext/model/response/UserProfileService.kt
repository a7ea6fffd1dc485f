/*
 * Declares a class with no members and no behaviour.
 */
package com.ixvevio.libext.model.response

class UserProfileService
