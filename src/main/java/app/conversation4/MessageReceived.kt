/*
 * A store action reporting a message received in the conversation with the given id.
 */
package app.conversation4

import zendesk.conversationkit.android.model.Message

data class MessageReceived(
        val conversationId: String,
        val message: Message
) : StoreAction()
