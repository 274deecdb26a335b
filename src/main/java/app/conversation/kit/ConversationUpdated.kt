/*
 * Event carrying the updated Conversation object in full.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.Conversation

internal data class ConversationUpdated(val conversation: Conversation) :
    ConversationEvent()
