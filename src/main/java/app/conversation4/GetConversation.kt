/*
 * ConversationAction that identifies one conversation by its id, compared by value.
 */
package app.conversation4

internal data class GetConversation(val conversationId: String) : ConversationAction()
