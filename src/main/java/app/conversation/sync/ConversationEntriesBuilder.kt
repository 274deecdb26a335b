package app.conversation.sync

import messaging.model.ConversationEntry

import zendesk.conversationkit.android.model.Conversation

/**
 * Builds the sorted [ConversationEntry] list from the kit's [Conversation] list.
 */
internal suspend fun ConversationsListRepository.buildConversationItems(
    conversationList: List<Conversation>
): List<ConversationEntry> {
    return conversationList
        .map {
            with(mapper) {
                toConversationListItem(it)
            }
        }.sortedWith(ConversationOrder.timestampSortOrder)
}
