/*
 * ConversationAction with an optional proactive message id that is null when omitted.
 */
package app.conversation4

internal data class CreateConversation(val proactiveMessageId: Int? = null) : ConversationAction()
