/*
 * Loads the next conversations page and replaces the screen state with it.
 */
package app.conversationslist

internal suspend fun ConversationsListViewModel.loadMorePages(pageState: ConversationsListScreenState) {
    // The offset is read from the live state rather than from pageState.
    val offset = state.value.currentPaginationOffset
    state.value = repository.fetchConversationsPage(pageState, true, offset)
}
