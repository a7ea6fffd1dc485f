/*
 * Request body listing phone numbers; with no annotations, Gson uses the field name as the key.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

class ValidatePhoneNumberRequest() {
    var phoneNumbers: ArrayList<String?> = arrayListOf()
}
