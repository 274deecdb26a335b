/*
 * Immutable screen action carrying a conversation id and a Double timestamp, with value-based
 * equality.
 */
package app.conversation3

internal data class LoadMoreMessages(val conversationId: String, val beforeTimestamp: Double) :
    com.bumptech.glide.ConversationScreenAction()
