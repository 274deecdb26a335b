package app.conversation.kit

import messaging.store.MessageStore

/** The conversation kit's public API. */
interface ConversationKit {
    fun messageStore(): MessageStore
}
