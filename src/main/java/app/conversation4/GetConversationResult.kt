/*
 * The outcome of getting one conversation, plus a flag saying whether to refresh.
 */
package app.conversation4

import app.conversation.kit.OperationResult

data class GetConversationResult(
            val result: OperationResult,
            val shouldRefresh: Boolean
    ) : ConversationResult()
