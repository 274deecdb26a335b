package app.conversation3

import kotlinx.coroutines.CoroutineScope
import messaging.model.ImageLoadState

class RetryFailedMessageCoroutine(
    private val viewModel: ConversationScreenViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadConversation()

        if (viewModel.state.value.loadState != null) {
            val state = viewModel.state
            if (state.value.loadState == ImageLoadState.FAILED) {
                val currentConvoId = state.value.conversation
                if (currentConvoId != null) {
                    // Reload starting from the timestamp of the last known message
                    val timestamp = currentConvoId.messages.first().beforeTimestamp
                    val request = LoadMoreMessages(currentConvoId.id, timestamp)
                    viewModel.handleAction(request)
                }
            }
        }

        // The view model is started after the reload attempt, whether or not a retry request was
        // sent.
        val starter = ViewModelStarter(viewModel)
        starter.start()
    }
}
