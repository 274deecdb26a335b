/*
 * Event carrying a prepared push notification token string.
 */
package app.conversation.kit

internal data class PushTokenPrepared(val pushNotificationToken: String) :
    ConversationEvent()
