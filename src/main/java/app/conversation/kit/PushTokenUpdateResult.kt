/*
 * Event carrying the outcome of a push token update together with the token it concerned.
 */
package app.conversation.kit

internal data class PushTokenUpdateResult(
    val result: ConversationResult,
    val pushNotificationToken: String,
) : ConversationEvent()
