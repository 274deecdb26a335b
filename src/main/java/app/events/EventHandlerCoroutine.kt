/*
 * Undoes ConversationsStateCoroutine's listener registration when the screen's state flow ends,
 * whether cause is null or an error.
 */
package app.events

import app.conversationslist.ConversationsListEvents
import app.conversationslist.ConversationsListScreenState
import app.conversationslist.ConversationsListViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/** When the screen stops collecting its state: the view model stops hearing the kit's events. */
internal class EventHandlerCoroutine(
    private val viewModel: ConversationsListViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") arity: Int,
) : suspend (FlowCollector<ConversationsListScreenState>, Throwable?) -> Unit {
    /**
     * A new ConversationsListEvents is passed here, but as a data class it equals any other one
     * built on the same view model.
     */
    override suspend fun invoke(collector: FlowCollector<ConversationsListScreenState>, cause: Throwable?) =
        viewModel.conversationKit.removeListener(ConversationsListEvents(viewModel))
}
