/*
 * Keeps at most one OkHttp WebSocket and offers connect, send and close on it;
 * FayeWebSocketListener also reads and clears the socket field.
 */
package faye.ws

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket

class WebSocketTransport(private val client: OkHttpClient) {
    internal var socket: RealWebSocket? = null

    fun disconnect() {
        when (val ws = socket) {
            null -> Unit
            else -> if (ws.close(1000, null)) socket = null
        }
    }

    /** Opens a connection unless one is already open; returns whether a new one was opened. */
    fun connect(url: String, listener: WebSocketListener): Boolean {
        return when {
            socket != null -> false
            else -> {
                socket = client.newWebSocket(Request.Builder().url(url).build(), listener) as RealWebSocket
                true
            }
        }
    }

    fun send(message: String) {
        when (val ws = socket) {
            null -> Unit
            else -> {
                ws.send(message)
            }
        }
    }
}
