/*
 * Builds the removal success or failure ConversationEvent on demand from a
 * ConversationRemovedResult through two lambdas. The caller must invoke the one that matches the
 * wrapped result.
 */
package app.conversation4

import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationRemovedFailure
import app.conversation.kit.ConversationRemovedSuccess
import app.conversation.kit.ConversationSuccess

internal class ConversationRemovedActionProvider(private val result: ConversationRemovedResult) {
    /**
     * Requires a ConversationSuccess whose value is a String id. Any other shape makes the casts
     * throw.
     */
    val successAction: () -> ConversationEvent = {
        val conversationId = (result.result as ConversationSuccess).value as String
        ConversationRemovedSuccess(conversationId = conversationId)
    }

    /**
     * Requires a ConversationFailure. Its cause is forwarded unchanged.
     */
    val failureAction: () -> ConversationEvent = {
        val cause = (result.result as ConversationFailure).cause
        ConversationRemovedFailure(cause = cause)
    }
}
