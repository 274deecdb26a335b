package app.conversation.sync

import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationResult
import app.conversation.kit.ConversationSuccess
import content.MessageType
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap
import messaging.model.ConversationEntry
import messaging.model.ConversationItem
import messaging.model.MessagingTheme
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.ConversationsPagination
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.Participant
import zendesk.messaging.android.internal.conversationslistscreen.conversation.cache.ConversationsListUIPersistenceItem

/* The models and kit calls under the names the sync layer uses. */

internal typealias MessagingSettings = settings.MessagingSettings
internal typealias ColorTheme = MessagingTheme

/** Whether [participant] wrote this message. */
internal fun Message.isAuthoredBy(participant: Participant?) = participant != null && author.userId == participant.userId

/** The kind of message this content makes, as the list describes it. */
internal val MessageContent.messageType
    get() = when (this) {
        is MessageContent.Text -> MessageType.TEXT
        is MessageContent.Image -> MessageType.IMAGE
        is MessageContent.File, is MessageContent.FileUpload -> MessageType.FILE
        is MessageContent.FormResponse -> MessageType.FORM
        is MessageContent.Form -> MessageType.FORM
        is MessageContent.Carousel -> MessageType.CAROUSEL
    }

internal val ConversationSuccess.success get() = value as ConversationsPagination
internal val ConversationSuccess.conversation get() = value as Conversation

/** A page of the user's conversations from [offset]. */
internal suspend fun ConversationKit.getConversations(offset: Long) = getConversations(offset.toInt()) as ConversationResult

/** The conversation [conversationId] as the kit holds it. */
internal suspend fun ConversationsListRepository.fetchConversation(conversationId: String) =
    conversationKit.getConversation(conversationId) as ConversationResult

internal suspend fun ConversationEntryMapper.mapConversations(conversations: List<Conversation>) = conversations.map { toConversationListItem(it) }

/** The row with [message] as its last message, its unread count raised when [markAsUnread]. */
@Suppress("UNUSED_PARAMETER")
internal suspend fun ConversationEntryMapper.withLastMessage(entry: ConversationEntry, message: Message, markAsUnread: Boolean, isFromCurrentUser: Boolean) =
    updateEntry(entry, message, null, markAsUnread, (entry as ConversationItem).unreadCount)

/** Rows first newest. */
internal object ConversationOrder {
    val timestampSortOrder = compareByDescending<ConversationEntry> { it.latestMessageTimestamp }
    val deliveredLatestModernSortOrder = compareByDescending<Message> { it.received }
}

internal object Pipelines {
    fun toEpochMillis(time: LocalDateTime) = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

/** The last business author of each conversation, kept while the app runs. */
internal class ConversationsListLocalStorageIO {
    private val items = ConcurrentHashMap<String, ConversationsListUIPersistenceItem>()

    fun loadUiPersistenceItem(conversationId: String) = items[conversationId]

    fun saveUiPersistenceItem(item: ConversationsListUIPersistenceItem) {
        items[item.conversationId] = item
    }
}

internal suspend fun <T> util.ConversationUtils.withContext(context: kotlin.coroutines.CoroutineContext, block: suspend kotlinx.coroutines.CoroutineScope.() -> T) =
    kotlinx.coroutines.withContext(context, block)

internal fun util.ConversationUtils.withConversations(state: app.conversationslist.ConversationsListScreenState, conversations: List<ConversationEntry>) =
    app.conversationslist.withConversations(state, conversations)

internal val logging.LogTags.logLevel get() = level
