package json

import org.json.JSONArray

/** A JSON array of texts; [values] lists them. */
class JsonArray @Throws(JsonException::class) constructor(items: Array<String>) : JSONArray(items.toList()) {
    @JvmField val values: List<String> = items.toList()
}
