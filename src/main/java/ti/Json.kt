package ti

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** JSON that cannot be read or built. */
class JsonException(cause: Throwable) : Exception(cause)

/** A JSON object; [put] takes the value first, and a null value leaves the key out. */
class JsonObject internal constructor(internal val json: JSONObject) {
    /** Reads [text]; throws [JsonException] when it is no JSON object. */
    constructor(text: String = "{}") : this(checked { JSONObject(text) })

    fun put(value: Any?, key: String) {
        checked { json.put(key, unwrap(value)) }
    }

    fun optString(key: String, default: String): String = json.optString(key, default)

    fun optBoolean(key: String, default: Boolean): Boolean = json.optBoolean(key, default)

    fun optJsonObject(key: String): JsonObject? = json.optJSONObject(key)?.let { JsonObject(it) }

    fun getJsonArray(key: String): JsonArray = JsonArray(checked { json.getJSONArray(key) })

    override fun toString(): String = json.toString()
}

/** A JSON array. */
class JsonArray internal constructor(internal val json: JSONArray) {
    /** Reads [text]; throws [JsonException] when it is no JSON array. */
    constructor(text: String = "[]") : this(checked { JSONArray(text) })

    fun length(): Int = json.length()

    fun optJsonObject(index: Int): JsonObject? = json.optJSONObject(index)?.let { JsonObject(it) }

    fun getJsonObject(index: Int): JsonObject = JsonObject(checked { json.getJSONObject(index) })

    fun put(value: Any?) {
        json.put(unwrap(value))
    }

    override fun toString(): String = json.toString()
}

private inline fun <T> checked(block: () -> T): T = try {
    block()
} catch (e: JSONException) {
    throw JsonException(e)
}

private fun unwrap(value: Any?): Any? = when (value) {
    is JsonObject -> value.json
    is JsonArray -> value.json
    else -> value?.let(JSONObject::wrap)
}
