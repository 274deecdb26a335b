/*
 * Reports a newly registered conversation id to the client's action handler as ConversationAdded.
 */
package realtime

import app.conversation4.ConversationAdded

internal class RegisterConversationCoroutine(
    private val client: SunCoFayeClient,
    private val conversationId: String,
) {

    internal suspend fun run() =
        client.actionHandler.handle(ConversationAdded(conversationId))
}
