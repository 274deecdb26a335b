/*
 * Turns a ConversationAddedResult into a ConversationEvent on demand through two lambdas, one for
 * the success case and one for the failure case. The caller must pick the lambda that matches the
 * wrapped result.
 */
package app.conversation4

import app.conversation.kit.ConversationAddedFailure
import app.conversation.kit.ConversationAddedSuccess
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import zendesk.conversationkit.android.model.Conversation

internal class ConversationAddedActionProvider(private val result: ConversationAddedResult) {
    /**
     * Requires a ConversationSuccess whose value is a Conversation. Any other shape makes the
     * casts throw.
     */
    val successAction: () -> ConversationEvent = {
        val conversation = (result.result as ConversationSuccess).value as Conversation
        ConversationAddedSuccess(conversation = conversation)
    }

    /**
     * Requires a ConversationFailure. Its cause is forwarded unchanged.
     */
    val failureAction: () -> ConversationEvent = {
        val cause = (result.result as ConversationFailure).cause
        ConversationAddedFailure(cause = cause)
    }
}
