/*
 * Fetches a conversation on the IO dispatcher and rebuilds its list item from the given message
 * through mapper.updateEntry. It then merges that item into the screen state and the cache. The
 * unread count starts from the cached item and is passed on with shouldIncrementUnreadCount, while
 * markAsRead forces it to zero instead. Any fetch failure or exception returns the current state
 * unchanged.
 */
package app.conversation.sync

import app.conversationslist.ConversationsListScreenState
import logging.LogTags
import messaging.model.ConversationItem
import messaging.model.copy
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import util.ConversationUtils
import zendesk.conversationkit.android.model.Message

/**
 * Updates a conversation in the screen state with the given message.
 */
internal suspend fun ConversationsListRepository.PostMessageAction(
    conversationId: String,
    message: Message,
    shouldIncrementUnreadCount: Boolean,
    markAsRead: Boolean,
    current: ConversationsListScreenState,
): ConversationsListScreenState {
    // A ConversationFailure or a thrown exception exits with the current state before any mapping
    // takes place.
    val conversation = try {
        when (
            val result = ConversationUtils.withContext(dispatcherIO) {
                fetchConversation(conversationId)
            }
        ) {
            is ConversationSuccess -> result.conversation
            is ConversationFailure -> {
                LogTags.logLevel
                return current
            }
        }
    } catch (e: Exception) {
        e.message
        LogTags.logLevel
        return current
    }

    try {
        val baseItem = mapper.toConversationListItem(conversation)
        val participant = conversation.myself
        // The cached item's unread count is kept for the updated entry. A conversation missing from the
        // cache gets 0.
        val existingUnreadCount = (conversationsListInMemoryCache.conversations[conversationId] as ConversationItem?)?.unreadCount ?: 0
        val messageItem = mapper.updateEntry(baseItem, message, participant, shouldIncrementUnreadCount, existingUnreadCount)
        val existing = conversationsListInMemoryCache.conversations.toMap().values
        // When markAsRead is true, this copy overrides whatever count updateEntry produced, so the
        // entry shows 0 unread even if shouldIncrementUnreadCount was true.
        return withUpdatedConversation(
            if (markAsRead) (messageItem as ConversationItem).copy(unreadMessages = 0) else messageItem,
            current,
            existing
        ).also { updated ->
            replaceCachedConversations(updated.conversations)
        }
    } catch (e: Exception) {
        e.message
        LogTags.logLevel
    }

    // Reached only when the mapping, cast, merge or cache write threw.
    return current
}
