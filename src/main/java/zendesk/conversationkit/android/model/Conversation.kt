package zendesk.conversationkit.android.model

import app.model.JwtIdentity
import java.time.LocalDateTime

/** A conversation of the user's; [hasPrevious] tells that older messages are on the server. */
data class Conversation(
    val id: String,
    val isDefault: Boolean = false,
    val businessLastRead: LocalDateTime? = null,
    val myself: Participant? = null,
    val participants: List<Participant> = emptyList(),
    val messages: List<Message> = emptyList(),
    val hasPrevious: Boolean = false,
    val metadata: Map<String, Any?>? = null
)

/** A member of a conversation, with how far it has read. */
data class Participant(val id: String, val userId: String, val unreadCount: Int = 0, val lastRead: LocalDateTime? = null)

/**
 * The app user. [sessionToken] authenticates an anonymous user; a user logged in with a JWT has
 * [authentication].
 */
data class User(
    val id: String,
    val externalId: String?,
    val givenName: String? = null,
    val surname: String? = null,
    val conversations: List<Conversation> = emptyList(),
    val sessionToken: String? = null,
    val authentication: JwtIdentity? = null
)

/** A merge of two users, told by the realtime channel: [id] is the user that remains. */
data class UserMerge(val id: String = "")

/** A page of conversations. */
data class ConversationsPagination(val conversations: List<Conversation>, val hasMore: Boolean)

/** A page of messages. */
data class MessageList(val messages: List<Message>, val hasPrevious: Boolean?, val hasNext: Boolean?)
