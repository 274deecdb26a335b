package app.conversation2

import app.conversation4.SendMessage
import app.model.MessageStatus
import zendesk.conversationkit.android.model.Message

/**
 * Match is by local id alone; id is not compared.
 */
internal fun SendMessage.matchesMostRecentMessage(): (Message) -> Boolean = {
    it.localId == prevMostRecentMessage.localId
}

/**
 * Only the message whose id equals prevMostRecentMessage's id becomes FAILED; all others pass
 * through unchanged.
 */
internal fun SendMessage.matchAndUpdateSendingMessageStatus(): (Message) -> Message = { message ->
    if (message.id == prevMostRecentMessage.id) message.copy(status = MessageStatus.FAILED) else message
}
