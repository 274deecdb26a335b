package realtime

import app.conversation4.Handler
import kotlin.coroutines.Continuation
import zendesk.conversationkit.android.model.Message

/**
 * The kit's realtime client: it gives the store ([actionHandler]) what the server pushes. Its
 * socket (Faye over a WebSocket) is joined to it with the realtime files; until then connecting
 * does nothing.
 */
class EventSinkWriter {
    lateinit var actionHandler: Handler

    /** File uploads waiting for the message that the server creates for them, by message id. */
    val uploads: MutableMap<String, Continuation<Message>> = HashMap()

    fun connect() = Unit

    fun disconnect() = Unit

    /** Drops the subscriptions of the user that was logged in before. */
    fun flush() = Unit
}
