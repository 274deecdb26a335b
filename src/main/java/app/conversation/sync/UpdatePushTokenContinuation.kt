/*
 * Forwards the token unchanged to the kit and returns the kit's result.
 */
package app.conversation.sync

internal suspend fun ConversationsListRepository.updatePushToken(pushNotificationToken: String) = conversationKit.updatePushToken(pushNotificationToken)
