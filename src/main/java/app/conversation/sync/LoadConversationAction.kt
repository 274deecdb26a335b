/*
 * Fetches one conversation on the IO dispatcher and maps it to a list item with its unread count
 * reset to zero. It then merges that item into the screen state and the cache. A failed or
 * throwing fetch returns the current state unchanged, and so does a throwing mapping, cast or
 * merge.
 */
package app.conversation.sync

import app.conversationslist.ConversationsListScreenState
import logging.LogTags
import messaging.model.ConversationItem
import messaging.model.copy
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import util.ConversationUtils

/**
 * Loads a conversation by id and updates it in the screen state.
 */
internal suspend fun ConversationsListRepository.LoadConversationAction(
    conversationId: String,
    current: ConversationsListScreenState,
): ConversationsListScreenState {
    // Both failure paths return early, so the code below runs only with a fetched conversation.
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
        val refreshed = mapper.toConversationListItem(conversation) as ConversationItem
        LogTags.logLevel
        val existing = conversationsListInMemoryCache.conversations.toMap().values
        // The cache is replaced only after withUpdatedConversation returns, and this happens
        // inside the same try block.
        return withUpdatedConversation(refreshed.copy(unreadMessages = 0), current, existing).also { updated ->
            replaceCachedConversations(updated.conversations)
        }
    } catch (e: Exception) {
        e.message
        LogTags.logLevel
    }

    return current
}
