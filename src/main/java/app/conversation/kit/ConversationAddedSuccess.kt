/*
 * Event carrying the Conversation that was added successfully.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.Conversation

internal data class ConversationAddedSuccess(val conversation: Conversation) : ConversationEvent()
