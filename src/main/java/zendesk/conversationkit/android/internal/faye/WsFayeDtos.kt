package zendesk.conversationkit.android.internal.faye

import zendesk.conversationkit.android.internal.rest.model.MessageDto
import zendesk.conversationkit.android.model.UserMerge

/*
 * The events that the realtime server pushes on a user's channel, as {"events": [...]}; [type]
 * tells which of the other fields an event carries.
 */

/**
 * [type]: "message" (a new [message]), "upload:failed", "activity", "conversation:added",
 * "conversation:removed" (each of [conversation]) or "user:merge" ([userMerge]).
 */
data class WsFayeMessageDto(
    val type: String,
    val conversation: WsConversationDto? = null,
    val message: MessageDto? = null,
    val activity: WsActivityEventDto? = null,
    val userMerge: UserMerge? = null
)

/** [timestamp]: the business's last read, seconds since the epoch. */
data class WsConversationDto(val id: String, val timestamp: Double? = null)

/** [type]: an activity type, e.g. "typing:start"; [role]: "user" or "business". */
data class WsActivityEventDto(
    val role: String,
    val type: String,
    val displayText: String? = null,
    val data: WsActivityEventDataDto = WsActivityEventDataDto()
)

/** [timestamp]: when it happened, seconds since the epoch; [userId]: the app user who did it. */
data class WsActivityEventDataDto(
    val avatarUrl: String? = null,
    val authorName: String? = null,
    val timestamp: Double? = null,
    val userId: String? = null
)
