package messaging.model

import zendesk.conversationkit.android.model.Message

/** A form that the other side sent, shown in the log to be filled in. */
data class FormMessage(val message: Message) : MessageListItem() {
    override fun getKey() = message.id
}
