// Part of the stand-in for the app's back end (see ApiServer): JSON reading and the envelopes the
// app's response models read ("status", "message", "results", and the library's "result").
package server.cariparkir

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

typealias Row = MutableMap<String, Any?>

object Json {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    fun write(any: Any?): String = gson.toJson(any)

    fun obj(raw: String): JsonObject = try {
        val e = JsonParser.parseString(raw)
        if (e.isJsonObject) e.asJsonObject else JsonObject()
    } catch (e: Exception) {
        JsonObject()
    }

    fun str(o: JsonObject?, name: String): String {
        val e: JsonElement? = o?.get(name)
        return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }

    fun num(o: JsonObject?, name: String): Double = str(o, name).toDoubleOrNull() ?: 0.0

    fun bool(o: JsonObject?, name: String): Boolean = str(o, name).equals("true", true)

    fun objs(o: JsonObject?, name: String): List<JsonObject> =
        o?.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

    fun strs(o: JsonObject?, name: String): List<String> =
        o?.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonPrimitive }?.map { it.asString } ?: emptyList()

    /** A JSON tree of a body part, as plain maps and lists (for echoing a request back). */
    fun plain(e: JsonElement?): Any? = if (e == null) null else gson.fromJson(e, Any::class.java)

    /** The usual envelope. "results" (the app's models) and "result" (the library's) carry the same payload. */
    fun ok(results: Any?, message: String = "Success", status: Int = 200): Row =
        linkedMapOf("status" to status, "message" to message, "results" to results, "result" to results)

    fun error(code: Int, message: String, headers: Map<String, String> = emptyMap()): Reply =
        Reply(code, write(linkedMapOf("status" to code, "message" to message, "results" to message, "result" to message)), headers = headers)

    /** A paged slice of a list, with the counters the list models read. */
    fun <T> page(list: List<T>, offset: Int, limit: Int): List<T> {
        val from = offset.coerceIn(0, list.size)
        return list.subList(from, (from + (if (limit <= 0) list.size else limit)).coerceAtMost(list.size))
    }
}

fun row(vararg pairs: Pair<String, Any?>): Row = linkedMapOf(*pairs)

fun Row.str(k: String): String = this[k]?.toString() ?: ""
fun Row.int(k: String): Int = (this[k] as? Number)?.toInt() ?: str(k).toDoubleOrNull()?.toInt() ?: 0
fun Row.long(k: String): Long = (this[k] as? Number)?.toLong() ?: str(k).toDoubleOrNull()?.toLong() ?: 0L

/** A time as the app's screens print or parse it (device zone). */
fun date(ms: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String = java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(java.util.Date(ms))
