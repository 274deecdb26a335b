package app.conversation.kit

/** The connection's state changed to [status]. */
internal data class ConnectionStatusEvent(val status: ConnectionStatus) : ConversationEvent()

/** A read, as the list screen names the activity events it reacts to. */
internal typealias MessageReadEvent = ActivityEventReceived
