/*
 * Pairs a ConversationResult with the non-null User it concerns as one ActionResult.
 */
package app.conversation4

import app.conversation.kit.ConversationResult
import zendesk.conversationkit.android.model.User

internal data class CreateConversationResult(
    val result: ConversationResult,
    val user: User
) : ActionResult()
