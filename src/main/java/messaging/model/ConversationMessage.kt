package messaging.model

import zendesk.conversationkit.android.model.Message

/** A message of the message log, with its side and its place in a group of messages. */
data class ConversationMessage(
    val message: Message,
    val direction: MessageDirection,
    val position: MessageGroupPosition
) : MessageListItem() {
    val status get() = message.status

    override fun getKey() = message.id
}
