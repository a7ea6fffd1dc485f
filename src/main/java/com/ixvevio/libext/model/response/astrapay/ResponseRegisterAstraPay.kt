/*
 * Holds one resultAstraPay in results, which starts as an empty instance.
 */
package com.ixvevio.libext.model.response.astrapay

class ResponseRegisterAstraPay {
    var results = resultAstraPay()
}
