/*
 * ConversationAction subtype that identifies one conversation by its id, compared by value.
 */
package app.conversation4

internal data class ConversationRemoved(val conversationId: String) : ConversationAction()
