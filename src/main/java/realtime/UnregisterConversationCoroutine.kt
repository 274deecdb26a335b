/*
 * Reports an unregistered conversation id to the client's action handler as ConversationRemoved.
 */
package realtime

import app.conversation4.ConversationRemoved

internal class UnregisterConversationCoroutine(
    private val client: SunCoFayeClient,
    private val conversationId: String,
) {

    internal suspend fun run() =
        client.actionHandler.handle(ConversationRemoved(conversationId))
}
