package json

import org.json.JSONException

/** A JSON text or value that cannot be used. */
class JsonException(message: String) : JSONException(message)
