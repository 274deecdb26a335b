package zendesk.conversationkit.android.model

import app.model.MessageStatus
import java.time.LocalDateTime

/** A message of a conversation; [localId] names it before the server gives it an [id]. */
data class Message(
    val id: String,
    val author: Author,
    val status: MessageStatus,
    val created: LocalDateTime?,
    val received: LocalDateTime,
    val content: MessageContent,
    val metadata: Map<String, Any>? = null,
    val sourceId: String? = null,
    val localId: String = id
)

data class Author(val userId: String = "", val type: String = "", val displayName: String = "", val avatarUrl: String? = null)

/** What a message holds. */
sealed class MessageContent {
    data class Text(val text: String) : MessageContent()
}
