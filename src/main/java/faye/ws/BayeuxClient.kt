/*
 * Turns caller requests into Bayeux meta messages sent over a WebSocket transport. A handshake
 * request opens the socket and is stored here. FayeWebSocketListener then sends the real handshake
 * once the socket opens, and writes the server's clientId and the connected flag back onto this
 * object. Subscribe and disconnect requests need that clientId, so they only reach the server
 * after a successful handshake reply.
 */
package faye.ws

import com.bumptech.glide.BayeuxMessage
import ik.DisconnectMessage
import ik.HandshakeMessage
import ik.RealtimeClient
import ik.RealtimeClientError
import ik.RealtimeListener
import ik.SubscribeMessage
import ti.JsonException
import ti.JsonObject

class BayeuxClient(private val url: String, internal val transport: WebSocketTransport) : RealtimeClient {
    /**
     * One listener serves every socket this client opens, so it tells them apart by comparing each
     * with transport.socket.
     */
    private val listener = FayeWebSocketListener(this)
    internal var handshakeMessage: HandshakeMessage? = null
    internal var clientId: String? = null
    /**
     * Copy-on-write, so each notification loop iterates over a snapshot while the set may change.
     */
    internal val channelListeners: MutableSet<RealtimeListener> = java.util.concurrent.CopyOnWriteArraySet()
    internal var connected: Boolean = false
    internal val reconnect = true

    /**
     * This locks the client instance, the same lock isStale takes, so socket callbacks wait until
     * the socket and handshakeMessage are both assigned.
     */
    @Synchronized
    fun sendMessage(message: BayeuxMessage) {
        when (message) {
            is HandshakeMessage -> {
                // If a socket is already open, connect returns false, and the stored handshake and
                // the open socket stay as they are.
                if (transport.connect(url, listener)) {
                    handshakeMessage = message
                }
            }
            is DisconnectMessage -> {
                val clientId = clientId
                if (clientId != null) {
                    val disMsg = try {
                        val json = JsonObject()
                        json.put("/meta/disconnect", "channel")
                        json.put(clientId, "clientId")
                        Bayeux.putOptional(json, "ext", message.bayeuxOptionalFields.a)
                        json.put(null, "id")
                        json.toString()
                    } catch (e: JsonException) {
                        ""
                    }
                    transport.send(disMsg)
                }
                // The socket is closed even when no clientId was ever assigned.
                transport.disconnect()
                connected = false
            }
            is SubscribeMessage -> {
                val clientId = clientId
                when {
                    // Nothing is sent in this case; every listener gets the error instead.
                    !connected || clientId == null -> {
                        channelListeners.forEach {
                            it.onError(RealtimeClientError.CLIENT_NOT_CONNECTED_ERROR)
                        }
                    }
                    else -> {
                        val subscribeMsg = try {
                            val json = JsonObject()
                            json.put("/meta/subscribe", "channel")
                            json.put(clientId, "clientId")
                            json.put(message.channel, "subscription")
                            Bayeux.putOptional(json, "ext", message.bayeuxOptionalFields.a)
                            json.put(null, "id")
                            json.toString()
                        } catch (e: JsonException) {
                            ""
                        }
                        transport.send(subscribeMsg)
                    }
                }
            }
        }
    }
}
