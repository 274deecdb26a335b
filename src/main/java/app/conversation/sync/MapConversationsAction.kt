package app.conversation.sync

import model.ConversationEntry
import zendesk.conversationkit.android.model.Conversation

/**
 * Converts a batch of SDK conversations into UI items while preserving the order.
 */
internal suspend fun ConversationsListRepository.MapConversationsAction(
    conversations: List<Conversation>,
): List<ConversationEntry> = conversations.map { conversation ->
    mapper.toConversationListItem(conversation)
}
