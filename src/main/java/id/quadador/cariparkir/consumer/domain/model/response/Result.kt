package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose

/**
 * Open so that list responses can extend it with paging fields while sharing the message and
 * payload.
 */
open class Result {
    @Expose
    val message: String? = null
    @Expose
    private val results: Any? = null

    /**
     * Results stays untyped, so callers convert it to the concrete model themselves.
     */
    fun getResult(): Any? {
        return results
    }

    /** Property spelling of getResult() used by Kotlin callers. */
    @get:JvmName("result")
    val result: Any? get() = results
}
