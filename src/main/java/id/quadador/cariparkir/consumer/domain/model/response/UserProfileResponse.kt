package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose

/**
 * Same shape as Result, with the payload left untyped for the caller to map.
 */
class UserProfileResponse {
    @Expose
    val message: String? = null
    @Expose
    private val results: Any? = null

    fun getResult(): Any? {
        return results
    }

    /** Property spelling of getResult() used by Kotlin callers. */
    @get:JvmName("result")
    val result: Any? get() = results
}
