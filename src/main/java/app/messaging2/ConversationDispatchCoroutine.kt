package app.messaging2

import app.chat.RemoveListenerBlock
import kotlinx.coroutines.withContext
import unnamed.ChatHandle

class ConversationDispatchCoroutine(
    val messaging: MessagingClient,
    val event: ChatHandle
) {
    suspend fun run() {
        val dispatcher = messaging.eventDispatcher
        // Suspends until RemoveListenerBlock completes on the session's main dispatcher.
        withContext(dispatcher.mainDispatcher, RemoveListenerBlock(dispatcher, event))
    }
}
