package app.conversation.sync

import app.conversationslist.ConversationsListScreenState
import zendesk.conversationkit.android.model.Conversation

/**
 * Maps a conversation and updates it in the screen state and the cached conversations.
 */
internal suspend fun ConversationsListRepository.ConversationRefreshAction(
    conversation: Conversation,
    current: ConversationsListScreenState,
): ConversationsListScreenState {
    val refreshed = mapper.toConversationListItem(conversation)
    val existing = conversationsListInMemoryCache.conversations.toMap().values
    val updated = withUpdatedConversation(refreshed, current, existing)
    // The cache is replaced with the merged list, so later actions start from the same
    // conversations the screen now shows.
    replaceCachedConversations(updated.conversations)
    return updated
}
