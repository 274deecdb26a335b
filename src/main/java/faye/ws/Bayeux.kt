package faye.ws

import com.google.android.gms.common.internal.BayeuxOptionalFields
import ti.JsonObject

/** Pieces of the Bayeux protocol that the client's messages share. */
object Bayeux {
    val DEFAULT_CONNECTION_TYPES: List<String> = listOf("websocket")

    /** Puts [value] under [key] unless it is null. */
    fun putOptional(json: JsonObject, key: String, value: Any?) {
        if (value != null) json.put(value, key)
    }

    /** The /meta/connect request of [clientId] over the WebSocket, with [fields] as its `ext`. */
    fun connectMessage(clientId: String, fields: BayeuxOptionalFields): String {
        val json = JsonObject()
        json.put("/meta/connect", "channel")
        json.put(clientId, "clientId")
        json.put(DEFAULT_CONNECTION_TYPES.first(), "connectionType")
        putOptional(json, "ext", fields.a)
        return json.toString()
    }
}
