/*
 * Turns one ConversationEvent into an update of the conversations list screen state held by the
 * view model. Each branch builds a new state from the screenState snapshot given at construction,
 * mostly through the view model's repository, and writes it into the view model's state flow.
 * Event kinds not listed leave the state untouched. A realtime connection can also start a refresh
 * job in the view model's scope. Every branch starts from screenState rather than the flow's
 * current value, so a snapshot older than the flow would overwrite newer updates.
 */
package app.conversationslist

import androidx.lifecycle.viewModelScope
import app.conversation.kit.ConnectionStatus
import app.conversation.kit.ConnectionStatusEvent
import app.conversation.kit.ConversationAddedSuccess
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationRemovedSuccess
import app.conversation.kit.MessageReadEvent
import app.conversation.kit.MessageReceived
import app.conversation.kit.MessageUpdated
import app.model.ActivityData
import kotlinx.coroutines.launch

internal class ConversationEventHandler(
    private val event: ConversationEvent,
    private val viewModel: ConversationsListViewModel,
    private val screenState: ConversationsListScreenState,
) {
    /**
     * This is the view model's own MutableStateFlow, so each assignment below is published
     * straight to whatever observes the screen.
     */
    private val stateFlow = viewModel.state

    suspend fun handle() {
        when (event) {
            is MessageUpdated -> {
                // An edit passes hasMessageGotUpdated = true and no notify flag, which is how the
                // repository is told it differs from a newly arrived message.
                stateFlow.value = viewModel.repository.applyMessage(
                    conversationId = event.conversationId,
                    message = event.message,
                    currentState = screenState,
                    hasMessageGotUpdated = true,
                )
            }
            is MessageReceived -> {
                // A notification is asked for only when the conversation is not on screen. For
                // example, if the tracker reports conversation "c1" as visible, shouldNotify is
                // false for a message in "c1".
                stateFlow.value = viewModel.repository.applyMessage(
                    conversationId = event.conversationId,
                    message = event.message,
                    currentState = screenState,
                    shouldNotify = !viewModel.visibleScreenTracker.isConversationVisible(event.conversationId),
                )
            }
            is ConnectionStatusEvent -> {
                val newState =
                    screenState.copy(connectionStatus = event.status)
                // The new connection status is published before the refresh decision, so the
                // screen shows it even when no refresh follows.
                stateFlow.value = newState
                if (event.status == ConnectionStatus.CONNECTED_REALTIME) {
                    // No refresh starts while the list is still LOADING or has reached
                    // FAILED_ENTRY_POINT.
                    if (newState.conversationsListState != ConversationsListState.LOADING &&
                        newState.conversationsListState != ConversationsListState.FAILED_ENTRY_POINT
                    ) {
                        val currentLoadJob = viewModel.loadJob
                        // A new refresh is launched only if there has never been one or the last
                        // one has finished. A reconnect during a running refresh is dropped rather
                        // than queued.
                        if (currentLoadJob == null || currentLoadJob.isCompleted) {
                            viewModel.loadJob = viewModel.viewModelScope.launch {
                                // refreshBlock receives the state that already includes the new
                                // connection status.
                                viewModel.refreshBlock(newState)
                            }
                        }
                    }
                }
            }
            is ConversationAddedSuccess -> {
                stateFlow.value = viewModel.repository.refreshOnConversationAdded(
                    conversation = event.conversation,
                    currentState = screenState,
                )
            }
            is ConversationRemovedSuccess -> {
                stateFlow.value = viewModel.repository.refreshOnConversationRemove(
                    conversationId = event.conversationId,
                    currentState = screenState,
                )
            }
            is MessageReadEvent -> {
                // Only CONVERSATION_READ activity on a conversation that is currently visible
                // changes the unread count. Every other read event is ignored.
                if (event.data.type == ActivityData.CONVERSATION_READ &&
                    viewModel.visibleScreenTracker.isConversationVisible(event.data.conversationId)
                ) {
                    val conversationId: String = event.data.conversationId
                    stateFlow.value = viewModel.repository.updateUnreadCount(
                        conversationId = conversationId,
                        currentState = screenState,
                    )
                }
            }
            else -> Unit
        }
    }
}
