/*
 * Generic Gson envelope holding status and message, plus untyped payloads under the keys data,
 * result and results.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Response {

    /**
     * Lacks SerializedName, so Gson matches the key data; the private setter means only Gson can
     * set it.
     */
    @Expose
    var data: Any? = null
        private set

    @Expose
    @SerializedName("result")
    private var resultField: Any? = null

    @Expose
    @SerializedName("results")
    private var resultsField: Any? = null

    @Expose
    val status: String? = ""

    @Expose
    val message: String? = ""

    // getResult and getResults each return the other field
    fun getResult(): Any? {
        return resultsField
    }

    fun getResults(): Any? {
        return resultField
    }

    /** Property spellings of getResult()/getResults() used by Kotlin callers. */
    @get:JvmName("result")
    val result: Any? get() = getResult()

    /**
     * As with result above, JvmName stops this getter from clashing on the JVM with the getResults
     * function.
     */
    @get:JvmName("results")
    val results: Any? get() = getResults()

}
