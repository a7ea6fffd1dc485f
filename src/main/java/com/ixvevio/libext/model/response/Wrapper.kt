/*
 * Generic envelope whose JSON keys are bound by SerializedName: a typed data payload, paging meta,
 * and message, results and result strings. Each getter has an explicit JvmName, so Java callers
 * see getData, getMeta and the others by those names.
 */
package com.ixvevio.libext.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Wrapper<T> {
    @get:JvmName("getData")
    @SerializedName("data")
    @Expose
    var data: T? = null

    /**
     * meta is lateinit, so reading it before it has been assigned, for example when the JSON has
     * no meta key, throws instead of returning null.
     */
    @get:JvmName("getMeta")
    @SerializedName("meta")
    @Expose
    lateinit var meta: Meta

    @get:JvmName("getMessage")
    @SerializedName("message")
    @Expose
    var message: String = ""

    @get:JvmName("getResults")
    @SerializedName("results")
    @Expose
    var results: String = ""

    @get:JvmName("getResult")
    @SerializedName("result")
    @Expose
    var result: String = ""

    /**
     * Paging counters for a list; each stays 0 when its key is absent.
     */
    class Meta {
        @get:JvmName("getLimit")
        @SerializedName("limit")
        @Expose
        var limit = 0


        @get:JvmName("getOffset")
        @SerializedName("offset")
        @Expose
        var offset = 0

        @get:JvmName("getTotal")
        @SerializedName("total")
        @Expose
        var total = 0

    }
}
