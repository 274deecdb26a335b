/*
 * Reloads the conversation, retries loading older messages if the last attempt failed, and then
 * starts the view model through ViewModelStarter. The retry is sent as a LoadMoreMessages request
 * built from the conversation id and a message timestamp.
 */
package app.conversation3

import kotlinx.coroutines.CoroutineScope
import messaging.model.ImageLoadState

class RetryLoadMoreCoroutine(
    private val viewModel: ConversationScreenViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadConversation()

        // A retry is dispatched only when the load-more status is FAILED and a conversation is
        // present; otherwise this step does nothing.
        if (viewModel.state.value.loadMoreStatus != null) {
            val state = viewModel.state
            if (state.value.loadMoreStatus == ImageLoadState.FAILED) {
                val currentConversation = state.value.conversation
                if (currentConversation != null) {
                    // Reload starting from the timestamp of the last known message
                    val timestamp = currentConversation.messages.first().beforeTimestamp
                    val request = LoadMoreMessages(currentConversation.id, timestamp)
                    viewModel.dispatch(request)
                }
            }
        }

        // The starter runs whether or not a retry was dispatched.
        val starter = ViewModelStarter(viewModel)
        starter.start()
    }
}
