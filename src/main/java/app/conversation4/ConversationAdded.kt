/*
 * ConversationAction subtype that carries only a conversation id, compared by value.
 */
package app.conversation4

internal data class ConversationAdded(val conversationId: String) : ConversationAction()
