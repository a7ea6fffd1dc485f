package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose

class Response {

    /**
     * Only the getter is public, so data is set by Gson alone.
     */
    @Expose
    var data: Any? = null
        private set

    @Expose
    private var result: Any? = null

    @Expose
    private var results: Any? = null

    @Expose
    val status: String? = ""

    @Expose
    val message: String? = ""

    // getResult and getResults each return the other field
    fun getResult(): Any? {
        return results
    }

    fun getResults(): Any? {
        return result
    }

}
