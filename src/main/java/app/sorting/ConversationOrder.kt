package app.sorting

import zendesk.conversationkit.android.model.Message

/** The order of messages in a conversation: by the time the server received them ([kind] 8). */
class ConversationOrder(@Suppress("UNUSED_PARAMETER") kind: Int) : Comparator<Message> {
    override fun compare(a: Message, b: Message) = a.received.compareTo(b.received)
}
