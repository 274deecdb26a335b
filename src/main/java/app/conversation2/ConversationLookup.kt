/*
 * Curried helpers: one tests whether another conversation has this id, the other finds this
 * conversation's message by id, or null.
 */
package app.conversation2

import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

internal fun Conversation.isSameConversation(): (Conversation) -> Boolean = {
    it.id == id
}

internal fun Conversation.findMessageAction(): (String) -> Message? {
    return { quotedMessageId ->
        messages.find { it.id == quotedMessageId }
    }
}
