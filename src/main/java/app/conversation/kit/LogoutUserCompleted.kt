/*
 * Event wrapping the ConversationResult of a completed logout.
 */
package app.conversation.kit

internal data class LogoutUserCompleted(val result: ConversationResult) : ConversationEvent()
