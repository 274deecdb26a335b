/*
 * Drops the given conversation id from the cached entries, refreshes each remaining entry's
 * timestamp and sorts them newest first. It then writes the result into both the screen state and
 * the cache.
 */
package app.conversation.sync

import app.conversationslist.ConversationsListScreenState
import model.ConversationEntry
import util.ConversationUtils

/**
 * Removes a conversation from the screen state and the cached conversations.
 */
internal suspend fun ConversationsListRepository.ExcludeConversationAction(
    conversationId: String,
    current: ConversationsListScreenState,
): ConversationsListScreenState {
    // An id that is not in the cache leaves every entry in place.
    val cachedEntries = conversationsListInMemoryCache.conversations.toMap().values
        .filterNot { it.id == conversationId }
        .map(mapper::refreshTimestamp)
        .sortedByDescending(ConversationEntry::lastUpdated)

    val updated = ConversationUtils.withConversations(current, cachedEntries)
    replaceCachedConversations(updated.conversations)
    return updated
}
