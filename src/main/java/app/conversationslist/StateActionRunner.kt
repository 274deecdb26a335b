/*
 * Maps an integer action id to a view-model operation and runs it when invoked. Id 0 marks
 * creation as loading and launches createConversation on the IO dispatcher. Id 1 reloads in the
 * ERROR state or starts a page load in the LOAD_MORE state. Ids 2, 3 and 4 forward to onRetry,
 * onError and refreshIfNeeded. Page loads share viewModel.loadJob, so a new one starts only once
 * the previous job is null or completed.
 */
package app.conversationslist

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs one UI action chosen by actionId; any id outside 0 to 4 resets the create-conversation state
 * to IDLE.
 */
internal class ConversationsListActions(private val viewModel: ConversationsListViewModel, private val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                viewModel.state.run {
                    // The loading state is written before the launch, so the UI shows progress
                    // before createConversation runs.
                    value = viewModel.repository.withCreateConversationState(createConversationFlag = false, isLoading = true, viewModel.state.value)
                    viewModel.viewModelScope.launch(viewModel.dispatcherIO) { viewModel.createConversation() }
                }
            }
            1 -> {
                val pageState = viewModel.state.value
                when (pageState.conversationsListState) {
                    ConversationsListViewState.ERROR -> {
                        viewModel.viewModelScope.launch { viewModel.reloadConversations() }
                    }
                    ConversationsListViewState.LOAD_MORE -> {
                        // Only one page load may run at a time
                        if (viewModel.loadJob == null || viewModel.loadJob?.isCompleted == true) {
                            viewModel.loadJob =
                                viewModel.viewModelScope.launch { viewModel.loadMorePages(pageState) }
                        }
                    }
                    else -> Unit
                }
            }
            2 -> {
                viewModel.onRetry()
            }
            3 -> {
                viewModel.onError()
            }
            4 -> {
                viewModel.refreshIfNeeded()
            }
            else -> {
                // update retries its copy against the latest value, so writes from other
                // coroutines are not lost.
                viewModel.state.update { it.copy(createConversationState = CreateConversationState.IDLE) }
            }
        }
    }
}
