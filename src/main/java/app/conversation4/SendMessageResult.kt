/*
 * Carries a send outcome with its conversation id and an optional local message and conversation,
 * all read by MessageEventMapper.
 */
package app.conversation4

import app.conversation.kit.ConversationResult
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

internal data class SendMessageResult(
    val result: ConversationResult,
    val conversationId: String,
    val message: Message?,
    val conversation: Conversation?
) : ActionResult()
