package messaging.model

import java.time.LocalDateTime

/** A row of the conversations list: a conversation, or the load-more row at its end. */
sealed class ConversationEntry {
    abstract val id: String

    /** When the row's last message came; rows are sorted newest first by it. */
    abstract val latestMessageTimestamp: LocalDateTime?
    val lastUpdated get() = latestMessageTimestamp

    companion object {
        /** The id of the load-more row. */
        const val LOAD_MORE_ID = "load_more"
    }
}

/**
 * A conversation's row: [name] of the last author, the author's [avatarUrl], the last message's
 * [preview] and [timeText], the [unreadCount] with its badge colour [colorDefault].
 */
data class ConversationItem(
    val conversationId: String,
    val time: LocalDateTime,
    val timeText: String,
    val name: String,
    val avatarUrl: String,
    val preview: String,
    val unreadCount: Int,
    val colorDefault: Int?,
) : ConversationEntry() {
    override val id get() = conversationId
    override val latestMessageTimestamp get() = time
}

/** The copy with [unreadMessages] as its unread count. */
fun ConversationItem.copy(unreadMessages: Int) = copy(unreadCount = unreadMessages)

/** The load-more row: its retry [text] and its [state]. */
data class LoadMoreItem(override val id: String, val state: LoadState, val text: String) : ConversationEntry() {
    override val latestMessageTimestamp: LocalDateTime? get() = null
}
