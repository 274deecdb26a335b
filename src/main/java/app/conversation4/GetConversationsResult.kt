/*
 * The outcome of getting conversations, wrapping only the operation result.
 */
package app.conversation4

import app.conversation.kit.OperationResult

data class GetConversationsResult(
    val result: OperationResult
) : ConversationResult()
