package app.conversation.kit

/** The network and realtime connection states that the store is told of. */
enum class ConnectionStatus { CONNECTED, DISCONNECTED, CONNECTING_REALTIME, CONNECTED_REALTIME }
