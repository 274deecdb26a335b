/*
 * Holds the conversations to show and the load-more row's status.
 */
package app.conversations.list2

import messaging.model.ConversationEntry
import messaging.model.LoadState

data class ConversationsListState(
    val conversations: List<ConversationEntry>,
    val loadMoreStatus: LoadState,
)
