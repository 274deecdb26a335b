/*
 * Event reporting that adding a conversation failed, with the Throwable cause.
 */
package app.conversation.kit

internal data class ConversationAddedFailure(val cause: Throwable) : ConversationEvent()
