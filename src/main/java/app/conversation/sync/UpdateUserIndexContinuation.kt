/*
 * Fetches the kit's conversations for the given user index, passed through unchanged.
 */
package app.conversation.sync

internal suspend fun ConversationsListRepository.updateUserIndex(
    userIndex: Int,
) = conversationKit.getConversations(userIndex)
