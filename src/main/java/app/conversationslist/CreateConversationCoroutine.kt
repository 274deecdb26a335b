/*
 * Creates a conversation on the repository's IO dispatcher, then writes a new screen state built
 * from the current one. On success, loading is cleared, the create flag is set and the new
 * conversation's id is passed to onConversationCreated. On failure, only loading is cleared, and
 * nothing else changes.
 */
package app.conversationslist

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import kotlinx.coroutines.withContext
import zendesk.conversationkit.android.model.Conversation

suspend fun ConversationsListViewModel.createConversation() {
    val repository = this.repository

    when (val result = withContext(repository.dispatcherIO) { repository.createConversation() }) {
        is ConversationSuccess -> {
            val currentState = mutableState.value
            mutableState.value = repository.withCreateConversationState(createConversationFlag = true, isLoading = false, currentState = currentState)
            val conversationId = (result.value as Conversation).id
            onConversationCreated(conversationId)
        }

        is ConversationFailure -> {
            val currentState = mutableState.value
            mutableState.value = repository.withCreateConversationState(isLoading = false, currentState = currentState)
        }
    }
}
