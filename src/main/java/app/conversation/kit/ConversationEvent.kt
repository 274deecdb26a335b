package app.conversation.kit

/** An event that the store delivers to every [ConversationKitEventListener]. */
abstract class ConversationEvent

/** Receives the store's events, on the store's scope. */
fun interface ConversationKitEventListener {
    fun onEvent(event: ConversationEvent)
}
