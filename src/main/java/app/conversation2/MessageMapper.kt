package app.conversation2

import app.conversation4.ConversationAction
import app.model.MessageStatus
import zendesk.conversationkit.android.model.Message

/**
 * Match is by j alone; id is not compared.
 */
internal fun ConversationAction.matchesMostRecentMessage(): (Message) -> Boolean = {
    it.j == prevMostRecentMessage.j
}

/**
 * Only the message whose id equals prevMostRecentMessage's id becomes FAILED; all others pass
 * through unchanged.
 */
internal fun ConversationAction.matchAndUpdateSendingMessageStatus(): (Message) -> Message = { message ->
    if (message.id == prevMostRecentMessage.id) message.copy(status = MessageStatus.FAILED) else message
}
