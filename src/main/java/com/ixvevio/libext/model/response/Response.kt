package com.ixvevio.libext.model.response

import com.google.gson.annotations.Expose

class Response {

    /**
     * Every field is a read-only val with a default, so the model relies on Gson's reflection to
     * populate it and never on a constructor.
     */
    @get:JvmName("getStatus")
    @Expose
    val status: String = ""

    @get:JvmName("getMessage")
    @Expose
    val message: String = ""

    @get:JvmName("getData")
    @Expose
    val data: Any? = null

    // The getter names of "result" and "results" are swapped relative to their fields.
    @get:JvmName("getResults")
    @Expose
    val result: Any? = null

    /**
     * Because of the swap, Java callers of getResult() receive the "results" field, and the
     * reverse.
     */
    @get:JvmName("getResult")
    @Expose
    val results: Any? = null

}
