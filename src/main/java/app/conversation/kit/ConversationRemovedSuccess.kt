/*
 * Event carrying only the id of a successfully removed conversation.
 */
package app.conversation.kit

internal data class ConversationRemovedSuccess(val conversationId: String) : ConversationEvent()
