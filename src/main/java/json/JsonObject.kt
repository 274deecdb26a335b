package json

import org.json.JSONObject

/** A JSON object; [optInt] takes the default first. A text that is no JSON object throws JSONException. */
class JsonObject(text: String = "{}") : JSONObject(text) {
    /** The values by key. */
    val values: Map<String, Any?> get() = keys().asSequence().associateWith { opt(it) }

    fun optInt(default: Int, key: String): Int = optInt(key, default)

    /** Puts [value] under [key]; the value comes first. */
    fun put(value: Any?, key: String): JsonObject = apply { put(key, value) }

    fun put(value: String, key: String): JsonObject = apply { put(key, value as Any?) }

    /** The number under [key], or null when there is none. */
    fun optNumber(key: String): Number? = opt(key) as? Number

    /** The object under [key]; throws JSONException when there is none. */
    fun getObject(key: String): JsonObject = JsonObject(getJSONObject(key).toString())
}
