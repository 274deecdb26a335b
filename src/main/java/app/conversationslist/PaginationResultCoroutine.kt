/*
 * Fetches conversations at the page state's offset and publishes the outcome. On success the page
 * is appended to the current state and the load-more status is cleared. On failure the passed-in
 * page state gets a FAILED load-more item and status.
 */
package app.conversationslist

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import messaging.model.LoadState
import zendesk.conversationkit.android.model.ConversationsPagination

internal suspend fun ConversationsListViewModel.loadMoreBlock(pageState: ConversationsListScreenState) {
    val offset = pageState.currentPaginationOffset
    val result = repository.getConversations(offset)

    when (result) {
        is ConversationSuccess -> {
            // The cast throws ClassCastException if the success value is not a
            // ConversationsPagination.
            val pagination = result.value as ConversationsPagination
            // The page is in, so the next one may be asked for.
            state.value = repository.appendConversations(pagination.conversations, state.value, pagination.hasMore).copy(loadMoreStatus = LoadState.NONE)
        }
        is ConversationFailure -> {
            // This is built from pageState, not state.value, so any changes written since the call
            // began are replaced.
            state.value =
                pageState.copy(
                    conversations = repository.withLoadMoreItem(pageState.conversations, LoadState.FAILED),
                    loadMoreStatus = LoadState.FAILED,
                )
        }
    }
}
