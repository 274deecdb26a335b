/*
 * Event pairing an updated Message with its conversation id.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.Message

internal data class MessageUpdated(val message: Message, val conversationId: String) :
    ConversationEvent()
