/*
 * Handles socket events for a BayeuxClient and carries out the server side of the Bayeux exchange.
 * When the socket opens, it sends the handshake. Each incoming JSON array is then split into
 * message objects and dispatched by channel. Meta replies update the client's clientId and
 * connected flag, or send further connect requests; all other messages are forwarded to every
 * registered listener. Each callback first checks isStale, so events from a socket the transport
 * has replaced or released are dropped.
 */
package faye.ws

import ik.RealtimeClientError
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ti.JsonArray
import ti.JsonException
import ti.JsonObject

class FayeWebSocketListener(private val client: BayeuxClient) : WebSocketListener() {
    override fun onMessage(webSocket: WebSocket, text: String) {
        if (isStale(webSocket)) return
        val data = try {
            JsonArray(text)
        } catch (ignored: JsonException) {
            return
        }
        // Only the entries that are JSON objects are processed
        val messages = (0 until data.length()).mapNotNull { index -> data.optJsonObject(index) }
        messages.forEach {
            // A message without a channel gets an empty string, which matches no meta channel and
            // falls through to the data branch.
            val channel = it.optString("channel", "")
            val successful = it.optBoolean("successful", false)
            val channelSubscribers = client.channelListeners
            when (channel) {
                "/meta/handshake" -> {
                    val clientId = it.optString("clientId", "")
                    val handshakeMessage = client.handshakeMessage
                    // A failed handshake only closes the socket; listeners are not notified on
                    // this path.
                    if (!successful || clientId == null || handshakeMessage == null) {
                        client.transport.disconnect()
                        return@forEach
                    }
                    client.connected = true
                    client.clientId = clientId
                    // The first connect request goes out right away, carrying the connect fields
                    // stored with the handshake request.
                    client.transport.send(Bayeux.connectMessage(clientId, handshakeMessage.connectOptionalFields))
                    channelSubscribers.forEach { subscriber -> subscriber.onConnected() }
                }
                "/meta/connect" -> {
                    val clientId = client.clientId
                    val handshakeMsg = client.handshakeMessage
                    if (!successful || handshakeMsg == null || clientId == null) {
                        client.transport.disconnect()
                        channelSubscribers.forEach { subscriber ->
                            subscriber.onDisconnected()
                        }
                    } else if (client.reconnect) {
                        client.transport.send(Bayeux.connectMessage(clientId, handshakeMsg.connectOptionalFields))
                    }
                }
                "/meta/subscribe" -> {
                    if (!successful) {
                        return@forEach
                    }
                    // Every listener hears of every confirmed subscription, whatever channel it
                    // wanted; a reply without a subscription field reports an empty string.
                    channelSubscribers.forEach { subscriber ->
                        val subscription = it.optString("subscription", "")
                        subscriber.onSubscribed(subscription)
                    }
                }
                "/meta/unsubscribe" -> {
                    if (!successful) {
                        return@forEach
                    }
                    channelSubscribers.forEach { subscriber ->
                        val subscription = it.optString("subscription", "")
                        subscriber.onUnsubscribed(subscription)
                    }
                }
                "/meta/disconnect" -> {
                    if (!successful) {
                        return@forEach
                    }
                    // The server confirmed the disconnect, so the flag is cleared and the socket
                    // closed before listeners are told.
                    client.connected = false
                    client.transport.disconnect()
                    channelSubscribers.forEach { subscriber ->
                        subscriber.onDisconnected()
                    }
                }
                else -> {
                    // Only a data field that is a JSON object is forwarded, serialized back to
                    // text; data given as a string or an array reaches no listener.
                    val data = it.optJsonObject("data")
                    data?.let {
                        channelSubscribers.forEach { subscriber ->
                            subscriber.onMessage(channel, data.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Whether the transport has let [webSocket] go (closed or replaced); such a socket is no longer
     * heard. Taking the client's lock waits for a [BayeuxClient.sendMessage] that is opening it.
     */
    private fun isStale(webSocket: WebSocket) = synchronized(client) { webSocket !== client.transport.socket }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (isStale(webSocket)) return
        // A socket opened with no stored handshake request is closed straight away.
        val handshakeMessage = client.handshakeMessage
        when (handshakeMessage) {
            null -> {
                client.transport.disconnect()
            }
            else -> {
                val message = try {
                    val connTypes = JsonArray()
                    // When the handshake request lists no connection types, the defaults are
                    // advertised instead.
                    handshakeMessage.supportedConnTypes
                        .ifEmpty { Bayeux.DEFAULT_CONNECTION_TYPES }
                        .forEach { connTypes.put(it) }
                    val json = JsonObject()
                    // put takes the value first, then the key
                    json.put("/meta/handshake", "channel")
                    json.put("1.0beta", "minimumVersion")
                    json.put("1.0", "version")
                    json.put(connTypes, "supportedConnectionTypes")
                    Bayeux.putOptional(json, "ext", handshakeMessage.bayeuxOptionalFields.a)
                    json.put(null, "id")
                    json.toString()
                } catch (e: JsonException) {
                    ""
                }
                client.transport.send(message)
            }
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (isStale(webSocket)) return
        client.connected = false
        // Clearing the socket lets a later handshake open a new one, and makes any further
        // callbacks from this socket count as stale.
        client.transport.socket = null
        client.channelListeners.forEach {
            it.onDisconnected()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (isStale(webSocket)) return
        client.connected = false
        client.transport.socket = null
        client.channelListeners.forEach {
            it.onDisconnected()
            // Each listener gets onDisconnected and then the transport error before the next
            // listener is called.
            it.onError(RealtimeClientError.CLIENT_TRANSPORT_ERROR)
        }
    }
}
