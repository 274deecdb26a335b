package ik

import com.bumptech.glide.BayeuxMessage
import com.google.android.gms.common.internal.BayeuxOptionalFields

/** A client of a realtime server (the Bayeux client). */
interface RealtimeClient

/** Told of a realtime client's connection, subscriptions and the messages on its channels. */
interface RealtimeListener {
    fun onSubscribed(channel: String)

    fun onUnsubscribed(channel: String)

    fun onError(fayeClientError: RealtimeClientError)

    fun onConnected()

    fun onDisconnected()

    /** [message] is the JSON text of the `data` that arrived on [channel]. */
    fun onMessage(channel: String, message: String)
}

enum class RealtimeClientError { CLIENT_NOT_CONNECTED_ERROR, CLIENT_TRANSPORT_ERROR }

/**
 * Opens the socket and shakes hands; [connectOptionalFields] go with each /meta/connect. An empty
 * [supportedConnTypes] offers the default connection types.
 */
class HandshakeMessage(val supportedConnTypes: List<String>, val bayeuxOptionalFields: BayeuxOptionalFields, val connectOptionalFields: BayeuxOptionalFields) : BayeuxMessage()

class DisconnectMessage(val bayeuxOptionalFields: BayeuxOptionalFields) : BayeuxMessage()

/** Subscribes to [channel]; [bayeuxOptionalFields] go as its `ext`, e.g. the credentials it needs. */
class SubscribeMessage(val channel: String, val bayeuxOptionalFields: BayeuxOptionalFields) : BayeuxMessage()
