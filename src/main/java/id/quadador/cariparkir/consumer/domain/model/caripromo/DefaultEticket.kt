package id.quadador.cariparkir.consumer.domain.model.caripromo

import com.google.gson.annotations.Expose

class DefaultEticket {
    @Expose
    val status: String = ""

    @Expose
    val message: String = ""

    // Serialized under the field name "results", exposed as "result"
    @Expose
    private val results: IsWaiting = IsWaiting()

    /**
     * Read-only view of results, so callers cannot replace it.
     */
    val result: IsWaiting
        get() = results
}
