package app.model

import java.time.LocalDateTime

/** An activity in a conversation, as the server names it in [type]. */
enum class ActivityData(val type: String) {
    TYPING_START("typing:start"),
    TYPING_STOP("typing:stop"),
    CONVERSATION_READ("conversation:read")
}

/** Who wrote a message or made an activity, as the server names it in [value]. */
enum class AuthorType(val value: String) { USER("user"), BUSINESS("business") }

/** The kind of a conversation the user creates. */
enum class ConversationInfo { PERSONAL }

/** An activity in a conversation; [createdAt] is when it happened, the read time for a read. */
data class EventData(
    val conversationId: String,
    val eventType: ActivityData?,
    val displayText: String? = null,
    val avatarUrl: String? = null,
    val authorName: String? = null,
    val authorType: AuthorType?,
    val createdAt: LocalDateTime?,
    val userId: String? = null
)
