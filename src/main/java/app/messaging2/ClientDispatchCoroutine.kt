/*
 * Runs ChatClientBlock for one handle on messaging.eventDispatcher's main dispatcher, suspending
 * until that block completes.
 */
package app.messaging2

import app.chat.ChatClientBlock
import kotlinx.coroutines.withContext
import unnamed.ChatHandle

class ClientDispatchCoroutine(
    val messaging: MessagingClient,
    val event: ChatHandle
) {
    suspend fun run() {
        val dispatcher = messaging.eventDispatcher
        withContext(dispatcher.mainDispatcher, ChatClientBlock(dispatcher, event))
    }
}
