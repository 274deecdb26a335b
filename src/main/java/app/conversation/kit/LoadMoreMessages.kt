/*
 * Event holding a list of loaded Messages for one conversation id.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.Message

internal data class LoadMoreMessages(val listOfMessages: List<Message>, val conversationId: String) :
    ConversationEvent()
