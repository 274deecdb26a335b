/*
 * Turns kit conversations and incoming messages into conversations list rows.
 * toConversationListItem builds a whole row, updateEntry rewrites an existing row for one new
 * message, and refreshTimestamp only recomputes the time fields. All three share formatTimestamp
 * for the time label. The first two also share describeMessage for the preview and
 * resolveAuthorNames for name and avatar. resolveAuthorNames writes the message author to local
 * storage per conversation. On its isSentByMyself branch it reads that stored author back, so rows
 * built later reuse the author captured from an earlier message.
 */
package app.conversation.sync

import android.content.Context

import com.beldator.kai.R

import content.MessageType.CAROUSEL
import content.MessageType.FILE
import content.MessageType.FORM
import content.MessageType.IMAGE
import content.MessageType.TEXT

import messaging.model.ConversationEntry
import messaging.model.ConversationItem

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.MessageContent.Text
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.Participant
import zendesk.messaging.android.internal.conversationslistscreen.conversation.cache.ConversationsListUIPersistenceItem

/**
 * Converts a [Conversation] from the kit into the [ConversationEntry] shown in the
 * conversations list. Author names are read from and written to the local
 * persistence storage.
 */
internal class ConversationEntryMapper(
    val context: Context,
    private val logTimestampFormatter: TimestampFormatter,
    private val messagingSettings: MessagingSettings,
    private val colorTheme: ColorTheme,
    private val conversationsListLocalStorageIO: ConversationsListLocalStorageIO,
) {

    /**
     * Chooses by received time, not list position; null when the conversation has no messages.
     */
    private fun Conversation.latestMessage(): Message? {
        return this.messages.maxByOrNull { it.received }
    }

    /**
     * Returns the pair in the order (avatarUrl, authorName), which both callers destructure in
     * that order.
     */
    private suspend fun resolveAuthorNames(
        isSentByMyself: Boolean,
        conversationId: String,
        message: Message?,
    ): Pair<String, String> =
        with(conversationsListLocalStorageIO) {
            if (isSentByMyself) {
                // Reads the author stored by an earlier call on the other branch; with nothing
                // stored, both values come from the settings logo and title.
                loadUiPersistenceItem(conversationId)?.let {
                    Pair(
                        it.avatarUrl.ifEmpty { messagingSettings.logoUrl },
                        it.authorName.ifEmpty { messagingSettings.title },
                    )
                } ?: Pair(
                    messagingSettings.logoUrl,
                    messagingSettings.title,
                )
            } else {
                val authorName = message?.author?.displayName ?: ""
                val authorAvatarUrl = message?.author?.avatarUrl ?: ""
                // Saving only when at least one field is known means a message without author
                // details leaves any stored entry untouched.
                if (authorName.isNotEmpty() || authorAvatarUrl.isNotEmpty()) {
                    saveUiPersistenceItem(
                        ConversationsListUIPersistenceItem(
                            conversationId,
                            authorName,
                            authorAvatarUrl,
                        )
                    )
                }
                // Fallback is per field: an author with a name but no avatar yields (logoUrl, that
                // name).
                Pair(
                    authorAvatarUrl.ifEmpty { messagingSettings.logoUrl },
                    authorName.ifEmpty { messagingSettings.title },
                )
            }
        }

    /**
     * Null yields an empty label. Otherwise the label is chosen by age: the year format, then
     * month and day, then "just now", then time of day.
     */
    private fun LocalDateTime?.formatTimestamp(): String {
        if (this == null) {
            return ""
        }
        val now = LocalDateTime.now()
        val yearsElapsed = now.year - this.year
        val daysElapsed = ChronoUnit.DAYS.between(this, now)
        val isDifferentDay = now.dayOfMonth != this.dayOfMonth
        val isDifferentMonth = now.monthValue > this.monthValue
        val isLaterDay = now.dayOfMonth > this.dayOfMonth
        val isSameMonth = now.monthValue == this.monthValue
        val millisecondsInMinute = 60000L

        // Only the year fields are compared, so a message from the last day of the previous year,
        // seen the next morning, already gets the full year format.
        if (yearsElapsed >= 1) {
            return logTimestampFormatter.monthDayAndYearFormat.format(this)
        }

        // ChronoUnit.DAYS counts whole 24-hour spans. A message at 23:00 seen at 01:00 gives 0
        // days, but the day-of-month check still picks the month-and-day format.
        return if (daysElapsed >= 1 || (isDifferentMonth && isDifferentDay) || (isSameMonth && isLaterDay)) {
            logTimestampFormatter.dayAndTimeFormat.format(this)
        } else {
            // Same day: 30 seconds old gives 30000 ms, under 60000, so "just now". At 09:00 seen
            // at 14:30 it gives the time only, as "9:00" or "9:00 AM".
            val timeDiffInMillis = Pipelines.toEpochMillis(now) - Pipelines.toEpochMillis(this)
            if (timeDiffInMillis < millisecondsInMinute) {
                logTimestampFormatter.context.getString(R.string.zma_conversation_list_item_timestamp_just_now)
            } else {
                logTimestampFormatter.timeOnlyFormat.format(this)
            }
        }
    }

    /**
     * A null message or null content gives the no-messages text and never gets the "you" prefix.
     * Other unlisted types get the same text, prefixed when the user sent it.
     */
    private fun Message?.describeMessage(isMessageFromUser: Boolean): String =
        when (this?.content?.messageType) {
            FORM -> getStringForSender(R.string.zma_conversation_list_item_description_form, isMessageFromUser)
            TEXT -> {
                // Text messages show their own text, wrapped in the sender_you format only when
                // the user wrote them.
                val messageText = (this?.content as Text).text
                if (isMessageFromUser) {
                    context.getString(R.string.zma_conversation_list_item_description_sender_you, messageText)
                } else {
                    messageText
                }
            }
            IMAGE ->
                getStringForSender(R.string.zma_conversation_list_item_description_image, isMessageFromUser)
            FILE ->
                getStringForSender(R.string.zma_conversation_list_item_description_file, isMessageFromUser)
            CAROUSEL ->
                getStringForSender(R.string.zma_conversation_list_item_description_carousel, isMessageFromUser)
            null ->
                getStringForSender(R.string.zma_conversation_list_item_description_no_messages, false)

            else ->
                getStringForSender(R.string.zma_conversation_list_item_description_no_messages, isMessageFromUser)
        }

    /**
     * The sender_you string takes the resource text as its format argument.
     */
    private fun getStringForSender(stringResource: Int, isMessageFromUser: Boolean) =
        if (isMessageFromUser) {
            context.getString(R.string.zma_conversation_list_item_description_sender_you, context.getString(stringResource))
        } else {
            context.getString(stringResource)
        }

    /**
     * @param conversation The Conversation from which we want to generate a ConversationListItem
     * @return The ConversationListItem based on the Conversation we received as param.
     *
     */
    suspend fun toConversationListItem(conversation: Conversation): ConversationItem {
        val currentParticipant = conversation.myself
        // Keeps only messages from other authors, ordered so that first() is the one this row is
        // built from.
        val messagesNotFromSDKOrReceivedAfterSDKStartup =
            conversation.messages.filterNot { it.isAuthoredBy(currentParticipant) }
                .sortedWith(ConversationOrder.deliveredLatestModernSortOrder)
        // True when every message was sent by the current participant or there are none. It is
        // passed as isSentByMyself, so the stored author is shown instead of the user's own name.
        val isEmptyConversation = messagesNotFromSDKOrReceivedAfterSDKStartup.isEmpty()
        val listItemMessage =
            if (isEmptyConversation) {
                conversation.latestMessage()
            } else {
                messagesNotFromSDKOrReceivedAfterSDKStartup.first()
            }

        val defaultColor = colorTheme.notifyColor
        // Time, time text and preview always follow the latest message of any author, while name
        // and avatar follow listItemMessage.
        val details = conversation.latestMessage()

        val (avatarUrl, authorName) = resolveAuthorNames(
            isEmptyConversation,
            conversation.id,
            listItemMessage
        )

        // With no messages, time falls back to now; unread count is 0 when there is no current
        // participant.
        return ConversationItem(
            conversationId = conversation.id,
            time = details?.received ?: LocalDateTime.now(),
            timeText = details?.received.formatTimestamp(),
            name = authorName,
            avatarUrl = avatarUrl,
            preview = details.describeMessage(details?.isAuthoredBy(currentParticipant) ?: false),
            unreadCount = currentParticipant?.unreadCount ?: 0,
            colorDefault = defaultColor,
        )
    }

    /**
     * It updates the last message displayed date.
     *
     * @param conversationListItem conversation list item to update
     * @return a ConversationListItem with last message date updated.
     */
    fun refreshTimestamp(conversationListItem: ConversationEntry): ConversationItem {
        // Throws ClassCastException for any other ConversationEntry subtype.
        conversationListItem as ConversationItem
        val messageTime = conversationListItem.latestMessageTimestamp

        // Only time and timeText change, so this can be rerun to age labels such as "just now"
        // without touching name, preview or count.
        return conversationListItem.copy(
            time = messageTime ?: LocalDateTime.now(),
            timeText = messageTime.formatTimestamp(),
        )
    }

    /**
     * Convenient way to update current conversation list item when new message arrives
     */
    suspend fun updateEntry(
        conversationListItem: ConversationEntry,
        messageFromSDK: Message,
        currentParticipant: Participant?,
        shouldIncrementUnreadCount: Boolean,
        currentParticipantUnreadMessageCount: Int,
    ): ConversationItem {
        // Decides both the "you" prefix on the preview and whether the stored author replaces the
        // message author.
        val isMessageFromUser = messageFromSDK.isAuthoredBy(currentParticipant)
        val messageDescription = messageFromSDK.describeMessage(isMessageFromUser)
        val messageTime = messageFromSDK.received

        val (avatarUrl, authorName) = resolveAuthorNames(
            isMessageFromUser,
            conversationListItem.id,
            messageFromSDK
        )

        // Throws ClassCastException for any other ConversationEntry subtype.
        conversationListItem as ConversationItem

        return conversationListItem.copy(
            time = messageTime ?: LocalDateTime.now(),
            timeText = messageTime.formatTimestamp(),
            name = authorName,
            avatarUrl = avatarUrl,
            preview = messageDescription,
            unreadCount = if (shouldIncrementUnreadCount) {
                // Based on the count passed in, not the row's previous count: 3 with increment
                // gives 4, otherwise 3.
                currentParticipantUnreadMessageCount + 1
            } else {
                currentParticipantUnreadMessageCount
            },
        )
    }
}
