/*
 * Requests permissions, then sets the state to the first page fetched at offset zero.
 */
package app.conversationslist

internal suspend fun ConversationsListViewModel.refreshBlock(pageState: ConversationsListScreenState) {
    requestPermissions()
    state.value = repository.fetchConversationsPage(pageState, false, 0)
}
