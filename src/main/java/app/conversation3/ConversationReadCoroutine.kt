/*
 * Marks a conversation as read. It waits for the first conversation id, then starts the
 * typing-stop and read-receipt jobs on the typing controller's lifecycle scope. Next it moves the
 * screen to the most recent position in the tracker, and finally it dispatches a conversation-read
 * activity event.
 */
package app.conversation3

import app.model.ActivityData
import datastore.impl.FlowWrapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import messaging.ConversationScreen

class ConversationReadCoroutine(
    private val viewModel: ConversationScreenViewModel,
    private val controller: ConversationScreenController
) {
    suspend operator fun invoke() {
        // The cast to String throws if the first emitted id is null.
        val conversationId = FlowWrapper(viewModel.conversationIdFlow, 1).first() as String

        controller.typingEvents.apply {
            lifecycleScope.run {
                launch(
                    block = ConversationTypingStopJob(this@apply, conversationId, null)
                )
                launch(
                    block = ConversationReadReceiptJob(this@apply, conversationId, null)
                )
            }
        }

        // Move the conversation screen to the most recent position
        ConversationScreen(conversationId).let { screen ->
            controller.visibleScreenTracker.run {
                removeConversation(screen)
                addConversation(screen)
            }
        }

        viewModel.dispatch(
            SendActivityData(ActivityData.CONVERSATION_READ, conversationId)
        )
    }
}
