/*
 * Two callbacks that share a view model and a captured screen state. Variant 0 retries loading
 * more by clearing the load-more status and asking for a refresh. Any other variant maps the
 * current rendering to a new one. It copies every field, passes the state through a handler, and
 * then rebinds every callback to this view model.
 */
package app.conversationslist

import datastore.impl.EventHandlerLambda
import messaging.model.LoadState

// The variant selects which of the grouped callbacks this instance runs.
internal class ConversationsRenderLambda(
    private val viewModel: ConversationsListViewModel,
    private val state: ConversationsListScreenState,
    private val variant: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (variant) {
            0 -> {
                // The copy is taken from the captured screen state, not the latest view model
                // value, and it keeps every field except the load-more status.
                viewModel.state.value = state.copy(loadMoreStatus = LoadState.NONE)
                viewModel.refreshIfNeeded()
                Unit
            }
            else -> {
                val currentRendering = p1 as ConversationsListScreenRendering
                val builder = ConversationsListScreenRenderingBuilder()
                // Every callback copied here is overwritten below, so the state is the only field
                // that carries over into the new rendering.
                builder.onBackButtonClicked = currentRendering.onBackButtonClicked
                builder.onCreateConversationClicked = currentRendering.onCreateConversationClicked
                builder.onListItemClicked = currentRendering.onListItemClicked
                builder.onRetryClicked = currentRendering.onRetryClicked
                builder.onLoadMoreRetryClicked = currentRendering.onLoadMoreRetryClicked
                builder.onStartPaging = currentRendering.onStartPaging
                builder.onDismissCreateConversationError = currentRendering.onDismissCreateConversationError
                builder.state = currentRendering.state
                // The copied state is combined with the captured state by the handler, and the
                // result must be a screen state or the cast throws.
                builder.state = EventHandlerLambda(state, 29).invoke(builder.state) as ConversationsListScreenState
                // The back button uses the view model's onEmpty, which the start coroutine sets to
                // finish the activity.
                builder.onBackButtonClicked = viewModel.onEmpty
                builder.onCreateConversationClicked = ConversationsListActions(viewModel, 2)
                builder.onListItemClicked = ConversationsListLambda(viewModel, 0)
                builder.onRetryClicked = ConversationsListActions(viewModel, 3)
                // Load-more retry reuses this class as variant 0 and captures the same state
                // snapshot that this rendering was built from.
                builder.onLoadMoreRetryClicked = ConversationsRenderLambda(viewModel, state, 0)
                builder.onStartPaging = ConversationsListActions(viewModel, 4)
                builder.onDismissCreateConversationError = ConversationsListActions(viewModel, 5)
                ConversationsListScreenRendering(builder)
            }
        }
    }
}
