/*
 * Carries a conversation list's click, retry and scroll-end callbacks and its state, each copied
 * once from a ListRenderingBuilder at construction.
 */
package app.conversations.list2

import messaging.model.ConversationItem
import messaging.model.LoadMoreItem

class ConversationsListRendering(builder: ListRenderingBuilder) {
    val onConversationClick: (ConversationItem) -> Unit = builder.onConversationClick
    val onLoadMoreClick: (LoadMoreItem) -> Unit = builder.onLoadMoreClick
    val onLastItemScrolled: () -> Unit = builder.onLastItemScrolled
    val state: ConversationsListState = builder.state
}
