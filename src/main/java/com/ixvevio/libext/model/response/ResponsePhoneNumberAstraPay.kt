/*
 * Holds one phoneNumber object in results, which starts as an empty instance.
 */
package com.ixvevio.libext.model.response

class ResponsePhoneNumberAstraPay {
    var results = phoneNumber()
}
