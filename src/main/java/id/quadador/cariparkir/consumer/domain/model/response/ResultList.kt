/*
 * Adds nullable elements and pages strings to the inherited message and results.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose

class ResultList : Result() {
    @Expose
    val elements: String? = null
    @Expose
    val pages: String? = null
}
