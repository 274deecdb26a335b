/*
 * Event reporting that user access was revoked, with the error that caused it.
 */
package app.conversation.kit

internal data class UserAccessRevoked(
    val cause: Throwable,
) : ConversationEvent()
