package zendesk.conversationkit.android.internal.rest.model

import app.model.ConversationInfo

/** Times are seconds since the epoch (UTC); [lastMessage] is the newest message, if any. */
data class ConversationDto(
    val id: String,
    val isDefault: Boolean = false,
    val businessLastRead: Double? = null,
    val participants: List<ParticipantDto> = emptyList(),
    val metadata: Map<String, Any?>? = null,
    val lastMessage: MessageDto? = null
)

data class ParticipantDto(val id: String, val appUserId: String, val unreadCount: Int = 0, val lastRead: Double? = null)

/** A conversation with its newest page of [messages]; [hasPrevious] tells that older ones exist. */
data class ConversationResponseDto(
    val conversation: ConversationDto,
    val messages: List<MessageDto> = emptyList(),
    val hasPrevious: Boolean = false
)

data class ConversationsResponseDto(val conversations: List<ConversationDto>, val hasMore: Boolean = false)

/** How a conversation was started. */
enum class ConversationStartType { CONVERSATION_START, PROACTIVE }

/** [proactiveMessageText]: the proactive message the conversation answers; [payload]: its metadata. */
data class CreateConversationRequestDto(
    val type: ConversationInfo,
    val intent: ConversationStartType,
    val client: ClientDto,
    val proactiveMessageText: String? = null,
    val payload: Map<String, Any?>? = null
)

data class UpdateConversationRequestDto(val client: ClientDto, val metadata: Map<String, Any?>?)

/** Tells that the conversation follows the proactive message [text]. */
data class ProactiveMessageReferralDto(val text: String?, val author: AuthorDto)

data class ActivityDataRequestDto(val author: AuthorDto, val activity: ActivityDataDto)

/** [type]: e.g. "conversation:read". */
data class ActivityDataDto(val type: String)
