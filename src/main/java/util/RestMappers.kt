package util

import app.model.JwtIdentity
import app.model.MessageStatus
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Base64
import kotlin.math.roundToLong
import zendesk.conversationkit.android.internal.rest.model.AppUserResponseDto
import zendesk.conversationkit.android.internal.rest.model.ConversationDto
import zendesk.conversationkit.android.internal.rest.model.ConversationResponseDto
import zendesk.conversationkit.android.internal.rest.model.MessageDto
import zendesk.conversationkit.android.internal.rest.model.SendFieldResponseDto
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.Participant
import zendesk.conversationkit.android.model.SelectOption
import zendesk.conversationkit.android.model.User

/** A REST time, seconds since the epoch, as a UTC date-time. */
private fun Double.toDateTime(): LocalDateTime =
    LocalDateTime.ofInstant(Instant.ofEpochMilli((this * 1000).roundToLong()), ZoneOffset.UTC)

/** A realtime time, seconds since the epoch, as a UTC date-time; null when there is none. */
fun Double?.toLocalDateTime(): LocalDateTime? = this?.toDateTime()

/** The conversation as the user [currentUserId] sees it, with the page of messages the server sent. */
fun ConversationResponseDto.toConversation(currentUserId: String): Conversation =
    conversation.toConversation(currentUserId, messages, hasPrevious)

/** The conversation as the user [currentUserId] sees it: `myself` is that user's participant. */
fun ConversationDto.toConversation(
    currentUserId: String,
    messages: List<MessageDto> = listOfNotNull(lastMessage),
    hasPrevious: Boolean = false
): Conversation {
    val participants = participants.map { Participant(it.id, it.appUserId, it.unreadCount, it.lastRead?.toDateTime()) }
    return Conversation(
        id, isDefault, businessLastRead?.toDateTime(), participants.firstOrNull { it.userId == currentUserId },
        participants, messages.map { it.toMessage() }, hasPrevious, metadata
    )
}

/** The conversation with its messages in the order the server received them. */
fun Conversation.normalized(): Conversation = copy(messages = messages.sortedBy { it.received })

/**
 * A message the server holds, so SENT. [created] and [localId] come from the local copy that it
 * answers; without one it was created when received. A type the model lacks shows its text.
 */
fun MessageDto.toMessage(created: LocalDateTime? = null, localId: String? = null): Message {
    val content = when (type) {
        "image" -> MessageContent.Image(text, mediaUrl.orEmpty(), null, mediaType.orEmpty(), mediaSize ?: 0, altText)
        "file" -> MessageContent.File(mediaUrl.orEmpty(), mediaType.orEmpty(), mediaSize ?: 0)
        "formResponse" -> MessageContent.FormResponse(quotedMessageId.orEmpty(), fields.orEmpty().map { it.toField() })
        "form" -> MessageContent.Form(fields.orEmpty().map { it.toField() })
        "carousel" -> MessageContent.Carousel(items.orEmpty())
        else -> MessageContent.Text(text.orEmpty(), actions)
    }
    return Message(
        id, Author(authorId, role, name.orEmpty(), avatarUrl), MessageStatus.SENT, created ?: received.toDateTime(), received.toDateTime(),
        content, metadata, sourceId, localId ?: id, payload
    )
}

private fun SendFieldResponseDto.toField(): Field = when (this) {
    is SendFieldResponseDto.Text -> Field.Text(id, name, label, text)
    is SendFieldResponseDto.Email -> Field.Email(id, name, label, email)
    is SendFieldResponseDto.Select -> Field.Select(id, name, label, select.map { SelectOption(it.name, it.label) })
}

/** The app user; [authentication] is the JWT it logged in with, if any. */
fun AppUserResponseDto.toUser(authentication: JwtIdentity?): User = User(
    appUser.id, appUser.userId, appUser.givenName, appUser.surname,
    conversations.map { it.toConversation(appUser.id) }, sessionToken, authentication
)

/** "Bearer <jwt>" for a user logged in with a JWT, else "Basic " and base64 of "<id>:<session token>". */
fun User.toAuthorizationHeader(): String = authentication?.let { "Bearer ${it.jwt}" }
    ?: ("Basic " + Base64.getEncoder().encodeToString("$id:$sessionToken".toByteArray()))
