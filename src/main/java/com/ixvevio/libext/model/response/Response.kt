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

    // Each getter reads its own field: getResult() gives "result" and getResults() "results".
    @get:JvmName("getResult")
    @Expose
    val result: Any? = null

    @get:JvmName("getResults")
    @Expose
    val results: Any? = null

}
