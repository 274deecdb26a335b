package messagelist

import messaging.model.ImageLoadState
import messaging.model.MessageListItem
import zendesk.conversationkit.android.model.MessageAction

/** The replies a message offers as quick-reply options. */
data class Text(private val key: String, val replies: List<MessageAction.Reply>) : MessageListItem() {
    override fun getKey() = key
}

/** The other side is typing. */
data class Status(val id: String) : MessageListItem() {
    override fun getKey() = id
}

/** A divider line of the log, with its text. */
data class Divider(val id: String, val text: String) : MessageListItem() {
    override fun getKey() = id
}

/** The top of the log while older messages are on the server, and how their loading goes. */
data class LoadMore(val id: String, val status: ImageLoadState?) : MessageListItem() {
    override fun getKey() = id
}
