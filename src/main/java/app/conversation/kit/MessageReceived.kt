/*
 * Event pairing a received Message with its conversation id.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.Message

internal data class MessageReceived(val message: Message, val conversationId: String) :
    ConversationEvent()
