/*
 * Loads the current user and then that user's conversations; an exception from either step sets
 * the screen state to the failed-entry-point state instead of propagating.
 */
package app.conversationslist

import app.common.ConversationUtils

internal class UserLoadCoroutine(private val viewModel: ConversationsListViewModel) {
    suspend operator fun invoke() {
        try {
            viewModel.conversationKit.currentUser().also { user ->
                this@UserLoadCoroutine.viewModel.loadConversations(user)
            }
        } catch (exception: Exception) {
            // Only the list state changes; the rest of the current screen state is carried into
            // the update.
            val updatedState = ConversationUtils.updateState(
                this@UserLoadCoroutine.viewModel.state.value,
                ConversationsListState.FAILED_ENTRY_POINT
            )
            this@UserLoadCoroutine.viewModel.state.value = updatedState
        }
    }
}
