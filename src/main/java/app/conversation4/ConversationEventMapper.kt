/*
 * Maps a Conversation to a ConversationUpdated event through five named lambdas. All five build
 * the same event, so the lambda a caller picks only names the case and never changes the output.
 */
package app.conversation4

import app.conversation.kit.ConversationUpdated
import zendesk.conversationkit.android.model.Conversation

internal object ConversationEventMapper {
    val removed = {
        conversation: Conversation -> ConversationUpdated(conversation)
    }
    val added = {
        conversation: Conversation -> ConversationUpdated(conversation)
    }
    val updated = {
        conversation: Conversation -> ConversationUpdated(conversation)
    }
    val userAccessRevoked = {
        conversation: Conversation -> ConversationUpdated(conversation)
    }
    /**
     * MessageEventMapper uses this for the conversation attached to a sent message.
     */
    val userMerged = {
        conversation: Conversation -> ConversationUpdated(conversation)
    }
}
