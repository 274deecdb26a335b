/*
 * Event reporting that removing a conversation failed, with the Throwable cause.
 */
package app.conversation.kit

internal data class ConversationRemovedFailure(val cause: Throwable) : ConversationEvent()
