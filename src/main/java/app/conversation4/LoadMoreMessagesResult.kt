/*
 * The outcome of loading earlier messages. It echoes the requested conversation id and timestamp,
 * and adds the conversation, which may be null, and the operation result. Its toString prints it
 * under the LoadMoreMessages label.
 */
package app.conversation4

import app.conversation.kit.OperationResult
import zendesk.conversationkit.android.model.Conversation

data class LoadMoreMessagesResult(
        val conversationId: String,
        val conversation: Conversation?,
        val beforeTimestamp: Double,
        val result: OperationResult
) : ConversationResult() {

    // Printed under the same label as the matching action.
    override fun toString(): String =
            "LoadMoreMessages(conversationId=$conversationId, conversation=$conversation, " +
                    "beforeTimestamp=$beforeTimestamp, result=$result)"
}
