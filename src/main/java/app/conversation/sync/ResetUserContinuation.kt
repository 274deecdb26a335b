/*
 * Delegates to the kit's createConversation with a null argument and returns its result.
 */
package app.conversation.sync

internal suspend fun ConversationsListRepository.resetUser() = conversationKit.createConversation(null)
